/*
 * Gson model of an oembed reply, holding only a media id and thumbnail URL.
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class InstagramPostInfo(
    @SerializedName("media_id")
    val mediaId: String,

    @SerializedName("thumbnail_url")
    val thumbnail: String) {
}
