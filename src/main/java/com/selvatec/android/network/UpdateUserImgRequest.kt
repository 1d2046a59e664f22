/*
 * Request body that carries a bitmap as Base64 text: the constructor runs the companion encoder
 * once and stores the result in the single serialized field.
 */
package com.selvatec.android.network

import android.graphics.Bitmap
import android.util.Base64

import com.google.gson.annotations.SerializedName

import java.io.ByteArrayOutputStream

class UpdateUserImgRequest(bitmap: Bitmap) {

    companion object {
        /**
         * Returns null for a null bitmap; otherwise it compresses to PNG in memory, then encodes.
         */
        fun bitmapToBase64String(aBitmap: Bitmap?): String? {
            var base64EncodedString: String? = null
            if (aBitmap != null) {
                val byteArrayOutputStream = ByteArrayOutputStream()
                aBitmap.compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNG */, byteArrayOutputStream)
                try {
                    // Base64.DEFAULT wraps the output with line breaks; any exception here leaves
                    // the result null.
                    base64EncodedString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
                } catch (e: Exception) {
                    // encoding failed, result stays null
                }

            }
            return base64EncodedString
        }
    }

    @SerializedName("base64-content")
    val base64 = bitmapToBase64String(bitmap)
}
