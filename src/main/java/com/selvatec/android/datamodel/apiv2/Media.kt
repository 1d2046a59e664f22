/*
 * Holds one media item decoded by Gson, which maps hyphenated JSON keys such as content-url onto
 * nullable string properties. Being Serializable lets instances go through Java serialization, and
 * every property is open so subclasses can override it.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class Media : Serializable {
    @SerializedName("type")
    open var type: String? = null
    @SerializedName("thumbnail-url")
    open var thumbnail: String? = null
    @SerializedName("feed-image-url")
    open var feedImage: String? = null
    @SerializedName("content-url")
    open var content: String? = null
    @SerializedName("cropping-mode")
    open var croppingMode: String? = null

    /**
     * These are plain vals, not const, so Java callers reach them through Companion getters rather
     * than as static fields.
     */
    companion object {
        val TYPE_VIDEO : String = "Video"
        val TYPE_PHOTO : String = "Photo"

        val TYPE_PHOTO_END : String = "PhotoEnd"
        val TYPE_PHOTO_EMPTY : String = "PhotoEmpty"

        val TYPE_ANOTHER : String = "Another"

        val CROP_NONE : String = "None"
        val CROP_PORTRAIT : String = "Portrait"
        val CROP_SCROLL : String = "Scroll"
        val CROP_LETTERBOX : String = "LetterBox"
    }
}
