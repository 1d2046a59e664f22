/*
 * Gson model for post content; media starts as an empty Media, so its fields can be set directly.
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class Content {
    @SerializedName("description")
    var description: String? = null

    @SerializedName("you-tube-title")
    var youtubeTitle: String? = null

    @SerializedName("media")
    var media : Media = Media()
}
