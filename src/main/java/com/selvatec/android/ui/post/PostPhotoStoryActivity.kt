/*
 * Photo version of the story-posting screen: it builds its launch intent and draws the preview of
 * postInfo's item into vThumbnailView. GIFs go through a GIF editor request whose preview
 * transformation is bounded by maxWidth and maxHeight, and every other image type gets a cropped
 * bitmap request.
 */
package com.selvatec.android.ui.post

import android.content.Context
import android.content.Intent

import com.bumptech.glide.Glide
import com.selvatec.android.data.UseState
import com.selvatec.android.data.putUseStateExtra
import com.selvatec.android.ui.imageTransformation.editor.PreviewTransformation
import com.selvatec.android.ui.sponsorHub.data.SponsorHubPostInfo
import com.selvatec.android.ui.sponsorHub.data.putExtra
import com.selvatec.android.utils.ImageUtils
import com.selvatec.android.utils.editor.PhotoEditorBitmapRequest
import com.selvatec.android.utils.editor.PhotoEditorGifRequest

class PostPhotoStoryActivity : PostStoryActivity() {

    companion object {

        /**
         * The returned intent carries the use state and post info as extras, and the caller starts
         * it.
         */
        fun newInstance(context: Context, useState: UseState, postInfo: SponsorHubPostInfo): Intent {
            val intent = Intent(context, PostPhotoStoryActivity::class.java)
            return intent.putUseStateExtra(useState)
                    .putExtra(postInfo)
        }
    }

    override fun fillPreview() {
        // Cancels any earlier Glide load into the view, so a late result cannot overwrite this
        // preview.
        Glide.clear(vThumbnailView)

        // postInfo.postItem must be non-null here, or the !! throws.
        if (ImageUtils.isGifType(postInfo.postItem!!.mimeType)) {
            PhotoEditorGifRequest(context = this, editorItem = postInfo.postItem!!)
                    .usePreviewTransformation(maxWidth, maxHeight, PreviewTransformation.FLAG_GIF)
                    .create()
                    .into(vThumbnailView)
        } else {
            PhotoEditorBitmapRequest(context = this, editorItem = postInfo.postItem!!)
                    .useCropTransformation()
                    .create()
                    .into(vThumbnailView)
        }
    }
}
