/*
 * Styled text overlay with colour, x and y position and shape ratio. It is open so subclasses can
 * override fields, and Serializable for Java serialization.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class Caption(
        @SerializedName("text")
        open var text: String? = null,

        @SerializedName("color")
        open var color: String? = null,

        @SerializedName("x")
        open var x: Long = 0,

        @SerializedName("y")
        open var y: Long = 0,

        @SerializedName("shape-ratio")
        open var shapeRatio: Float = 0F

): Serializable
