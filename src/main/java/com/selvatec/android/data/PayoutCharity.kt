/*
 * A Gson model of a charity, made of its profile, images, site URL and category, with an empty
 * category by default.
 */
package com.selvatec.android.data

import com.google.gson.annotations.SerializedName

class PayoutCharity(
    @SerializedName("background-image")
    var background: String? = null,

    @SerializedName("profile")
    var profile: PayoutProfile? = null,

    @SerializedName("site-url")
    var siteUrl: String = "",

    @SerializedName("category")
    var category: CharityCategory = CharityCategory()
){
    var selected = false
}
