/*
 * Describes one motivational entry that Gson fills from hyphenated JSON keys, where only id and
 * position stay mutable. Every parameter has a default, so the JVM class also gets a no-argument
 * constructor.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

class Motivational(
        @SerializedName("id")
        var id : Int = 0,
        @SerializedName("position")
        var position : Int? = null,

        @SerializedName("image-url")
        val imageUrl : String? = null,

        @SerializedName("video-url")
        val videoUrl : String? = null,

        @SerializedName("video-thumbnail")
        val videoThumbnail : String? = null,

        @SerializedName("button-text")
        val buttonText : String? = null,

        @SerializedName("button-url")
        val buttonUrl : String? = null,

        @SerializedName("author-logo-url")
        val authorLogoUrl : String? = null,

        @SerializedName("author-logo-name")
        val authorLogoName : String? = null,

        @SerializedName("tagline")
        val tagline : String? = null
)
