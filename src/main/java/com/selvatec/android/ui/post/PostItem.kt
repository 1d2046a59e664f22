/*
 * Holds one media item to post: its source path, MIME type, whether it is a photo or a video, and
 * where a video comes from, plus editable description and thumbnail fields. It is Serializable so
 * it can travel in extras.
 */
package com.selvatec.android.ui.post

import android.text.TextUtils

import com.selvatec.android.network.VideoType

import java.io.Serializable

open class PostItem(
        val sourcePath: String,
        val mimeType: String,
        val type: Int,
        val videoType: VideoType = VideoType.UserFile
) : Serializable {

    companion object {
        /**
         * isPhoto and isVideo compare type against these two values, so any other value makes both
         * false.
         */
        const val TYPE_PHOTO = 0
        const val TYPE_VIDEO = 1
    }

    var description: String? = null
    var youtubeTitle: String? = null
    var thumbnailUrl: String? = null

    val isPhoto: Boolean
        get() = type == TYPE_PHOTO

    val isVideo: Boolean
        get() = type == TYPE_VIDEO

    /**
     * Identity rests on sourcePath alone, so items with the same path but different metadata
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return when (other) {
            is PostItem -> TextUtils.equals(sourcePath, other.sourcePath)
            else -> false
        }
    }

    // Equal items (same sourcePath) must hash alike.
    override fun hashCode(): Int = sourcePath.hashCode()

    /**
     * type, videoType and youtubeTitle are left out of this text.
     */
    override fun toString(): String {
        return ("MediaEditorItem{"
                + ", sourcePath='" + sourcePath + '\''
                + ", mimeType='" + mimeType + '\''
                + ", description='" + description + '\''
                + ", thumbnailUrl='" + thumbnailUrl + '\''
                + '}')
    }
}
