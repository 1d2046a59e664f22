/*
 * Specialises the editor bitmap request for photo posts and returns its own type from the chaining
 * methods, so chained calls keep the subclass. It builds the same uncached Glide bitmap load with
 * the optional preview transformation.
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

class PhotoEditorBitmapRequest : EditorBitmapRequest<PostItem> {

    /**
     * Requires a non-null item, so imageUrl falls back to this item's sourcePath when no imagePath
     * is set.
     */
    constructor(context: Context, editorItem: PostItem) : super(context, editorItem)

    override fun usePreviewTransformation(targetWidth: Int, targetHeight: Int, flags: Int): PhotoEditorBitmapRequest {
        previewTransformation = PreviewTransformation(context, targetWidth, targetHeight, flags)
        return this
    }

    fun useCropTransformation(): PhotoEditorBitmapRequest {
        return this
    }

    override fun create(): BitmapRequestBuilder<String, Bitmap> {
        val builder = Glide
                .with(context)
                .load(imageUrl)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
        // The preview transformation, if set, is wrapped in a MultiTransformation. With none set,
        // the builder is returned untransformed.
        val transformations = ArrayList<Transformation<Bitmap>>()
        if (previewTransformation != null) {
            transformations.add(previewTransformation!!)
        }
        if (!transformations.isEmpty()) {
            builder.transform(MultiTransformation(transformations))
        }
        return builder
    }
}
