/*
 * A Gson model of a user profile, in which about is read-only and the name, avatar and id stay
 * mutable.
 */
package com.selvatec.android.data

import com.google.gson.annotations.SerializedName

class PayoutProfile(
    @SerializedName("user-name")
    var username: String? = null,
    @SerializedName("avatar-url")
    var avatarUrl: String? = null,
    @SerializedName("about")
    val about: String? = null,
    @SerializedName("id")
    var id: Long = 0
)
