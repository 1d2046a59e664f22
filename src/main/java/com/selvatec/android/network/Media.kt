/*
 * Gson model for a media item: its content URL and type string, both nullable.
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class Media {
    @SerializedName("content-url")
    var contentUrl: String? = null

    @SerializedName("type")
    var type: String? = null
}
