/*
 * Adapts a Bitmap transformation to animated GIFs. It runs the wrapped transformation on the first
 * frame, pooled through the given BitmapPool. It then returns the input unchanged or builds a new
 * GifDrawable around the transformed frame and the wrapped transformation.
 */
package com.selvatec.android.ui.imageTransformation.editor.gif

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.load.resource.gif.GifDrawableResource

/**
 * A [Transformation] for GIF [Drawable]s that applies
 * the given transformation to each frame of the GIF.
 */
class GifTransformation(
    private val pool: BitmapPool,
    private val wrapped: Transformation<Bitmap>
) : Transformation<GifDrawable> {

    /**
     * Convenience constructor that takes the bitmap pool from the Glide instance for the given
     * context.
     */
    constructor(context: Context, wrapped: Transformation<Bitmap>) : this(
        Glide.get(context).bitmapPool,
        wrapped
    )

    override fun transform(resource: Resource<GifDrawable>, outWidth: Int, outHeight: Int): Resource<GifDrawable> {
        val drawable = resource.get()
        val firstFrame = drawable.firstFrame
        val bitmapResource = BitmapResource(firstFrame, pool)
        val transformed = wrapped.transform(bitmapResource, outWidth, outHeight)
        val transformedBitmap = transformed.get()
        // If the wrapped transformation hands back the very same bitmap, nothing changed, so the
        // original resource is returned and no new drawable is allocated.
        return if (transformedBitmap == firstFrame) {
            resource
        } else {
            GifDrawableResource(GifDrawable(drawable, transformedBitmap, wrapped))
        }
    }

    /**
     * The id is the wrapped transformation's own id, so two instances around wrapped
     * transformations with equal ids report the same id.
     */
    override fun getId(): String {
        return wrapped.id
    }
}
