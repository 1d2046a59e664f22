/*
 * Builds a Glide bitmap request for a post item's image. Callers may set an image path and a
 * preview transformation, then call create, which reads those fields to configure the load. The
 * setters return this for chaining, so they must run before create to take effect.
 */
package com.selvatec.android.utils.editor

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.BitmapRequestBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.selvatec.android.ui.imageTransformation.editor.PreviewTransformation
import com.selvatec.android.ui.post.PostItem

open class EditorBitmapRequest<T : PostItem>(protected val context: Context, protected val editorItem: T?) {

    var imagePath: String? = null
    var previewTransformation: Transformation<Bitmap>? = null

    open fun usePreviewTransformation(targetWidth: Int, targetHeight: Int, flags: Int): EditorBitmapRequest<T> {
        previewTransformation = PreviewTransformation(context, targetWidth, targetHeight, flags)
        return this
    }

    open fun create(): BitmapRequestBuilder<String, Bitmap> {
        // Both the disk and memory caches are skipped, so every request decodes the source again.
        val builder = Glide
                .with(context)
                .load(imageUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
        val transformations = ArrayList<Transformation<Bitmap>>()
        if (previewTransformation != null) {
            transformations.add(previewTransformation!!)
        }
        if (!transformations.isEmpty()) {
            builder.transform(MultiTransformation(transformations))
        }
        return builder
    }

    /**
     * Uses imagePath when set, else the item's sourcePath, else an empty string when there is no
     * item.
     */
    val imageUrl: String
        get() = imagePath ?: editorItem?.sourcePath ?: ""
}
