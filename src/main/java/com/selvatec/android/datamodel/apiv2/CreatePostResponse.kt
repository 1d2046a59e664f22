/*
 * Result of creating a post: its id, which defaults to 0, and share and cover URLs, which are null
 * when absent.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

class CreatePostResponse(
        @SerializedName("id")
        var id: Long = 0,

        @SerializedName("share-url")
        var shareUrl: String? = null,

        @SerializedName("cover-url")
        var coverUrl: String? = null
)
