/*
 * Builds a post request from a PostItem and sends it through Interactors.api.client, either as
 * plain JSON or as a multipart upload with a file part that reports progress. setupFields fills
 * the request, setupAttachmentFile picks the file part, and createPost chooses the publish call by
 * whether a part exists. The sponsor-hub overload then answers an offer, using the new post's id.
 */
package com.selvatec.android.domain.interactor.posting

import android.util.Log

import com.google.gson.Gson
import com.selvatec.android.app.Interactors
import com.selvatec.android.datamodel.apiv2.CampaignType
import com.selvatec.android.datamodel.apiv2.CreatePostResponse
import com.selvatec.android.domain.interactor.ProgressRequestBody
import com.selvatec.android.network.Content
import com.selvatec.android.network.CreativeIdRequest
import com.selvatec.android.network.CreatePostRequest
import com.selvatec.android.network.PostType
import com.selvatec.android.network.VideoType
import com.selvatec.android.ui.post.PostItem
import com.selvatec.android.ui.sponsorHub.data.SponsorHubPostInfo

import io.reactivex.Observable

import java.io.File

import okhttp3.MultipartBody

import retrofit2.Response

class PostInteractor {

    fun createPost(item: PostItem,
                   sponsorHubPostInfo: SponsorHubPostInfo,
                   progressListener: ((Int) -> Unit)? = null): Observable<Response<Void>> {
        // Only CreatorContent campaigns take the Make Post path. The created post's id becomes the
        // creative id sent to respondIncomingOffer.
        return createPost(item, (sponsorHubPostInfo.campaignType == CampaignType.CreatorContent), progressListener)
                .flatMap {
                    Interactors.api.client.respondIncomingOffer(
                            sponsorHubPostInfo.offerId,
                            sponsorHubPostInfo.offer.campaignId,
                            CreativeIdRequest(it.id))
                }
    }

    fun createPost(item: PostItem, isMakePost: Boolean = false, progressListener: ((Int) -> Unit)? = null): Observable<CreatePostResponse> {
        val request = CreatePostRequest()
        var content = request.content
        setupFields(item, request, content, isMakePost)
        var attachmentFile = setupAttachmentFile(item, progressListener)
        Log.d("POST", Gson().toJson(request))
        var createPostResponse : CreatePostResponse? = null
        // The part is null only for videos whose type is not UserFile. Photos always carry a file,
        // so they use the multipart call even when isMakePost is set.
        if (attachmentFile == null) {
            return Interactors.api.client.publishDraft(request).flatMap {
                createPostResponse = it
                if (isMakePost)
                    // This call takes the new post's id, so it can only run after publishDraft
                    // answers.
                    Interactors.api.client.postExternalVideo(it.id, item.sourcePath) else
                    Observable.just(it)
            }.map {
                // Whatever postExternalVideo emits is discarded and the saved publish response is
                // returned instead. That response is assigned inside flatMap before any item
                // reaches map.
                createPostResponse!!
            }
        } else {
            return Interactors.api.client.publishDraft(attachmentFile, request)
        }
    }

    protected fun setupAttachmentFile(item: PostItem, progressListener: ((Int) -> Unit)?): MultipartBody.Part? {
        return if (item.isPhoto)
            setupPhotoItem(item, progressListener) else
            setupVideoItem(item, progressListener)
    }

    /**
     * content is expected to be request.content, as createPost passes it. Filling a different
     * Content object would leave these fields out of the request.
     */
    protected fun setupFields(item: PostItem, request: CreatePostRequest, content: Content, isMakePost: Boolean = false) {
        content.description = item.description
        content.youtubeTitle = item.youtubeTitle
        content.media.type = if (item.isPhoto) "Photo" else "Video"
        // for Make Post the source is sent later as an external video
        content.media.contentUrl = if (!isMakePost) item.sourcePath else null
        request.type = PostType.SinglePost
    }

    private fun setupPhotoItem(item: PostItem, progressListener: ((Int) -> Unit)?): MultipartBody.Part {
        val photoFile = File(item.sourcePath)
        // create RequestBody instance from file
        val requestFile = ProgressRequestBody(photoFile, "image/*", progressListener)
        // wrap the body as the "file" form part
        return MultipartBody.Part.createFormData("file", "file", requestFile)
    }

    private fun setupVideoItem(item: PostItem, progressListener: ((Int) -> Unit)?): MultipartBody.Part? {
        if (item.videoType == VideoType.UserFile) {
            val videoFile = File(item.sourcePath)
            val requestFile = ProgressRequestBody(videoFile, "video/*", progressListener)
            // wrap the body as the "file" form part
            return MultipartBody.Part.createFormData("file", "file", requestFile)

        } else return null
    }


}
