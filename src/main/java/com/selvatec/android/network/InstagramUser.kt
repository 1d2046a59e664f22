/*
 * Gson model of an emoji, a verification post URL and an avatar URL, defaulting empty; thumbnail
 * and userName have no SerializedName.
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class InstagramUser(
    @SerializedName("emoji")
    val emoji: String = "",


@SerializedName("verification-post-url")
    val postUrl: String = "",

@SerializedName("profile-image-url")
    val avatar: String = "")
{
    var thumbnail: String? = null
    var userName : String = ""
}
