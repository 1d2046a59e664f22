/*
 * Clips the image's drawing to a rounded rectangle covering the whole view; at a radius of 0 or
 * below it draws like a plain ImageView.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An image view whose picture is clipped to rounded corners of [radius] pixels.
 */
open class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    var radius: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Reused on every draw, so onDraw allocates nothing.
     */
    private val clip = Path()
    private val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        if (radius > 0) {
            bounds.set(0f, 0f, width.toFloat(), height.toFloat())
            clip.reset()
            clip.addRoundRect(bounds, radius.toFloat(), radius.toFloat(), Path.Direction.CW)
            // The clip must be set before super.onDraw runs; it limits only what onDraw paints,
            // not the background drawn before it.
            canvas.clipPath(clip)
        }
        super.onDraw(canvas)
    }
}
