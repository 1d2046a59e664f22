/*
 * Represents a post that may repost another post, and its helpers resolve the original post and
 * the media to show.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

open class Post {

    @SerializedName("content")
    open var content : Content? = null

    @SerializedName("id")
    open var id : Long = 0

    fun getOrigin() : Post = if (isRepost()) content!!.originalPost!! else this
    /**
     * A post's own media wins, and only when it is absent does this recurse into the original
     * post.
     */
    fun getMedia() : Media? = content?.media ?: content?.originalPost?.getMedia()
    fun isRepost() = (content?.originalPost != null)
}
