/*
 * Builds a Glide bitmap request that shows a single video frame as a post item's preview. It uses
 * a file-descriptor video decoder that shares Glide's bitmap pool, then applies the optional
 * preview transformation set by the chained setter before create.
 */
package com.selvatec.android.utils.editor

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.BitmapRequestBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder
import com.selvatec.android.ui.imageTransformation.editor.PreviewTransformation
import com.selvatec.android.ui.post.PostItem

class VideoEditorBitmapRequest : EditorBitmapRequest<PostItem> {

    constructor(context: Context, editorItem: PostItem) : super(context, editorItem)

    override fun usePreviewTransformation(targetWidth: Int, targetHeight: Int, flags: Int): VideoEditorBitmapRequest {
        previewTransformation = PreviewTransformation(context, targetWidth, targetHeight, flags)
        return this
    }

    override fun create(): BitmapRequestBuilder<String, Bitmap> {

        val glide = Glide.get(context)

        // Taking the pool from the Glide singleton lets decoded frames reuse bitmaps held there.
        // PREFER_RGB_565 asks for two bytes per pixel instead of four.
        val bitmapPool = glide.bitmapPool
        // Decodes a video frame (at 1000 microseconds) as the preview bitmap
        val fileDescriptorDecoder = FileDescriptorBitmapDecoder(VideoBitmapDecoder(1000), bitmapPool, DecodeFormat.PREFER_RGB_565)
        // Unlike the photo request, no cache options are set here, so Glide's configured defaults
        // apply. videoDecoder routes file-descriptor loads through the frame decoder above.
        val builder = Glide
                .with(context)
                .load(imageUrl)
                .asBitmap()
                .videoDecoder(fileDescriptorDecoder)

        val transformations = ArrayList<Transformation<Bitmap>>()

        if (previewTransformation != null)
            transformations.add(previewTransformation!!)

        if (!transformations.isEmpty())
            builder.transform(MultiTransformation(transformations))

        return builder
    }
}
