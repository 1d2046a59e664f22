/*
 * Gson body for creating a post, pairing a PostType with an empty-initialized Content.
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class CreatePostRequest {
    @SerializedName("type")
    var type: PostType? = null

    @SerializedName("content")
    var content: Content = Content()
}
