/*
 * Video version of the story-posting screen: it builds its launch intent and fills the thumbnail
 * preview. A remote thumbnail URL wins. Without one, only user-file videos get a locally extracted
 * frame, and in every other case the view is left untouched.
 */
package com.selvatec.android.ui.post

import android.content.Context
import android.content.Intent
import android.view.View

import com.selvatec.android.app.Interactors
import com.selvatec.android.data.UseState
import com.selvatec.android.data.putUseStateExtra
import com.selvatec.android.network.VideoType
import com.selvatec.android.ui.sponsorHub.AOfferDetails
import com.selvatec.android.ui.sponsorHub.data.SponsorHubPostInfo
import com.selvatec.android.ui.sponsorHub.data.putExtra
import com.selvatec.android.utils.editor.VideoEditorBitmapRequest

class PostVideoStoryActivity : PostStoryActivity() {

    companion object {

        /**
         * isCustomContent defaults to false and is stored under the offer-details custom-content
         * key next to the use state and post info.
         */
        fun newInstance(context: Context, useState: UseState, postInfo: SponsorHubPostInfo,
                isCustomContent: Boolean = false): Intent {
            val intent = Intent(context, PostVideoStoryActivity::class.java)
            return intent.putUseStateExtra(useState)
                    .putExtra(postInfo)
                    .putExtra(AOfferDetails.KEY_CUSTOM_CONTENT, isCustomContent)
        }
    }

    override fun fillPreview() {
        // This branch is checked first, so an item with thumbnailUrl set and videoType UserFile
        // still loads from the URL.
        if (postItem.thumbnailUrl != null) {
            Interactors.glide.loadImage(postItem.thumbnailUrl, vThumbnailView)
            vThumbnailView.visibility = View.VISIBLE
        } else if (postItem.videoType == VideoType.UserFile) {
            VideoEditorBitmapRequest(context = this, editorItem = postItem)
                    .create()
                    .into(vThumbnailView)
            vThumbnailView.visibility = View.VISIBLE
        }
    }
}
