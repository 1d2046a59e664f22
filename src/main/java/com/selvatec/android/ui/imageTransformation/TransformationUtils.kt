/*
 * Computes scaling matrices, side ratios and a letterboxed composite for bitmap previews. The
 * matrix helpers use shouldResize to decide whether a requested scale is applied. The ratio
 * helpers fall back to the other side when one requested side is zero. letterbox fits a source
 * image to the width of a cropped background and centres it vertically over a darkened copy of
 * that background.
 */
package com.selvatec.android.ui.imageTransformation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint

object TransformationUtils {

    fun getScaledMatrix(onlyScaleDown: Boolean, inWidth: Int, inHeight: Int, targetWidth: Int, targetHeight: Int,
                        scale: Float): Matrix {
        return getScaledMatrix(onlyScaleDown, inWidth, inHeight, targetWidth, targetHeight, scale, scale)
    }

    fun getScaledMatrix(onlyScaleDown: Boolean, inWidth: Int, inHeight: Int, targetWidth: Int,
                        targetHeight: Int,
                        scaleX: Float, scaleY: Float): Matrix {
        val matrix = Matrix()
        // If resizing is not needed, the identity matrix is returned, so the bitmap keeps its
        // size.
        if (shouldResize(onlyScaleDown, inWidth, inHeight, targetWidth, targetHeight)) {
            matrix.preScale(scaleX, scaleY)
        }

        return matrix

    }

    fun shouldResize(onlyScaleDown: Boolean, inWidth: Int, inHeight: Int, targetWidth: Int,
                     targetHeight: Int): Boolean {
        // Without onlyScaleDown this is always true. With it, the result is true only when the
        // input exceeds the target on some side: a 100x100 input with a 200x200 target gives
        // false.
        return !onlyScaleDown || inWidth > targetWidth || inHeight > targetHeight
    }

    fun getWidthRatio(inWidth: Float, inHeight: Float, requestedWidth: Int, requestedHeight: Int): Float {
        // A zero requested width reuses the height ratio, so the image scales uniformly. For
        // example, inHeight 800 with requestedHeight 400 gives 0.5.
        return if (requestedWidth != 0) {
            requestedWidth / inWidth
        } else {
            requestedHeight / inHeight
        }
    }

    fun getHeightRatio(inWidth: Float, inHeight: Float, requestedWidth: Int, requestedHeight: Int): Float {
        return if (requestedHeight != 0) {
            requestedHeight / inHeight
        } else {
            requestedWidth / inWidth
        }
    }

    fun letterbox(context: Context, source: Bitmap, cropped: Bitmap): Bitmap {
        val w = source.width
        val h = source.height
        // The source is scaled to the background's width. For example, source 1000x500 on cropped
        // 450x800 gives ratio 0.45, a scaled height of 225 and a y offset of 400 - 112.5 = 287.5.
        val ratio = cropped.width.toFloat() / w.toFloat()
        val m = Matrix()
        m.postScale(ratio, ratio)
        m.postTranslate(0f, 0.5f * cropped.height - 0.5f * h * ratio)
        val r = cropped.copy(Bitmap.Config.ARGB_8888, true)
        val rectPaint = Paint()

        val canvas = Canvas(r)

        // Semi-transparent black overlay drawn over the cropped background
        val paint = Paint()
        paint.color = 0xd0000000.toInt()

        // Draw order matters: the background goes first, then the overlay, then the sharp source
        // on top.
        canvas.drawBitmap(cropped, Matrix(), rectPaint)
        canvas.drawRect(0f, 0f, cropped.width.toFloat(), cropped.height.toFloat(), paint)
        canvas.drawBitmap(source, m, rectPaint)
        return r
    }
}
