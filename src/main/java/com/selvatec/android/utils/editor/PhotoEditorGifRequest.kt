/*
 * Builds a Glide gif request for a post item, separate from the bitmap request classes. It
 * resolves the image URL, caches the source data on disk and applies any bitmap transformations
 * through a gif wrapper. Callers set the preview transformation and then call create, which reads
 * the fields at that moment.
 */
package com.selvatec.android.utils.editor

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.bumptech.glide.GifRequestBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.selvatec.android.ui.imageTransformation.editor.PreviewTransformation
import com.selvatec.android.ui.imageTransformation.editor.gif.GifTransformation
import com.selvatec.android.ui.post.PostItem

class PhotoEditorGifRequest(private val context: Context, private val editorItem: PostItem) {

    private var imagePath: String? = null
    private var previewTransformation: Transformation<Bitmap>? = null
    private var cropTransformation: Transformation<Bitmap>? = null

    private val imageUrl: String
        get() {
            val imagePath = this.imagePath
            // A null imagePath and an empty one both fall back to the item's sourcePath. The
            // bitmap requests differ here: they use an empty imagePath as is, and give an empty
            // string when there is no item.
            return if (imagePath == null || TextUtils.isEmpty(imagePath)) {
                editorItem.sourcePath
            } else {
                imagePath
            }
        }

    fun usePreviewTransformation(targetWidth: Int, targetHeight: Int, flags: Int): PhotoEditorGifRequest {
        previewTransformation = PreviewTransformation(context, targetWidth, targetHeight, flags)
        return this
    }

    fun create(): GifRequestBuilder<String> {
        val builder = Glide
                .with(context)
                .load(imageUrl)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
        val transformations = ArrayList<Transformation<Bitmap>>()
        if (cropTransformation != null) {
            transformations.add(cropTransformation!!)
        }
        if (previewTransformation != null) {
            transformations.add(previewTransformation!!)
        }
        if (!transformations.isEmpty()) {
            val multiTransformation = MultiTransformation(transformations)
            // The Bitmap transformations are combined first, then wrapped in GifTransformation
            // before being handed to the gif builder.
            builder.transform(GifTransformation(context, multiTransformation))
        }
        return builder
    }
}
