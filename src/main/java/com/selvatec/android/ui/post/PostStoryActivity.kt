/*
 * Abstract base screen where the user writes a caption, and optionally a YouTube title, for a
 * sponsor-hub post, sees a media preview and then moves on to posting. onCreate reads useState and
 * postInfo from the intent, binds the views, sizes the preview area, lets the subclass fill it
 * through fillPreview and applies the offer's Twitter length and YouTube title requirements.
 * onPostClick checks the caption and the video duration, writes the text into postInfo.postItem
 * and opens the next screen under PERFORM_POSTING. An OK result from that screen is passed back
 * and this activity finishes.
 */
package com.selvatec.android.ui.post

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.MemoryCategory
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.UseState
import com.selvatec.android.data.getUseStateExtra
import com.selvatec.android.datamodel.apiv2.CampaignType
import com.selvatec.android.datamodel.apiv2.SponsorsHubStatus
import com.selvatec.android.events.SDKEventUtil
import com.selvatec.android.events.SponsorHubEvents
import com.selvatec.android.extension.fromHtml
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.extension.show
import com.selvatec.android.socialNetworking.Socials
import com.selvatec.android.ui.sponsorHub.AOfferDetails
import com.selvatec.android.ui.sponsorHub.data.getPostInfoExtra
import com.selvatec.android.ui.sponsorHub.data.SponsorHubPostInfo
import com.selvatec.android.ui.widgets.RichEditText
import com.selvatec.android.utils.Utils
import com.selvatec.android.utils.imageprocessing.BitmapLruCache

import io.reactivex.disposables.Disposable

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

import timber.log.Timber

abstract class PostStoryActivity : PostActivity(), RichEditText.TextChangedListener {

    companion object {
        /**
         * Request code for both follow-up screens; onActivityResult reacts only to this code.
         */
        const val PERFORM_POSTING = 0x400
    }

    /**
     * Zero means no limit. onCreate sets it from the offer's Twitter description entry, and both
     * the counter and onPostClick read it.
     */
    var maxDescriptionLength: Long = 0

    private lateinit var vPreviewContainer: FrameLayout
    private lateinit var vPostButton: View
    protected lateinit var vCaption: RichEditText
    protected lateinit var vYoutubeTitle: RichEditText
    protected lateinit var vYoutubeTitleDivider: View
    protected lateinit var vTextPreview: TextView
    protected lateinit var vThumbnailView: ImageView
    protected lateinit var vEditVideoContainer: RelativeLayout
    protected lateinit var vCaptionCounter: TextView
    protected lateinit var vShLayout: View
    protected lateinit var vShDescription: TextView
    protected lateinit var vReviewBrief: View
    /**
     * Emptied in onCreate before the preview is drawn.
     */
    internal var bitmapLruCache: BitmapLruCache = Interactors.bitmapLruCache

    /**
     * Set only for photo items in prepareContainer; for other items both stay 0.
     */
    protected var maxWidth: Int = 0
    protected var maxHeight: Int = 0

    lateinit var postInfo: SponsorHubPostInfo

    /**
     * Throws if postItem is null, and fails if postInfo has not yet been read from the intent.
     */
    val postItem: PostItem
        get() = postInfo.postItem!!

    lateinit var useState: UseState

    /**
     * Holds the offer-accept request so onDestroy can dispose it.
     */
    protected var subscription: Disposable? = null

    /**
     * Must run after useState and postInfo are set, because the click handlers and the postItem
     * getter read them.
     */
    private fun bindViews() {
        vPreviewContainer = findViewById(R.id.preview_container)
        vPostButton = findViewById(R.id.button_main_next)
        vThumbnailView = findViewById(R.id.video_thumbnail_view)
        vTextPreview = findViewById(R.id.text_preview)
        vEditVideoContainer = findViewById(R.id.edit_video_container)
        vCaption = findViewById(R.id.aps_caption)
        vYoutubeTitle = findViewById(R.id.aps_youtube_title)
        vYoutubeTitleDivider = findViewById(R.id.aps_youtube_title_divider)
        vReviewBrief = findViewById(R.id.review_brief)
        vShLayout = findViewById(R.id.sh_layout)
        vShDescription = findViewById(R.id.sh_description)
        vCaptionCounter = findViewById(R.id.post_caption_counter)

        vPostButton.setOnClickListener { onPostClick() }
        vReviewBrief.setOnClickListener { startActivity(AOfferDetails.newInstance(this, useState, postInfo.offer, SponsorHubEvents.ShowOfferDetails.SOURCE_POST)) }
        vCaption.setTextChangedListener(this)

        if (postItem.description != null)
            vCaption.setText(postItem.description)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        onDescriptionChanged(s)
    }

    /**
     * With a limit of 280 and a 25-character caption the counter shows "25/280"; with no limit it
     * shows just "25".
     */
    private fun onDescriptionChanged(s: CharSequence) {
        if (maxDescriptionLength == 0.toLong())
            vCaptionCounter.text = s.length.toString()
        else
            vCaptionCounter.text = s.length.toString() + "/" + maxDescriptionLength
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both extras are read before bindViews, which depends on them.
        useState = intent.getUseStateExtra()
        postInfo = intent.getPostInfoExtra()

        bindViews()

        // Hides the post button while the soft keyboard is open and shows it again when the
        // keyboard closes.
        KeyboardVisibilityEvent.setEventListener(this) {
            if (it) vPostButton.visibility = View.GONE
            else vPostButton.visibility = View.VISIBLE
        }

        // A failure to clear the cache is only logged. Glide's memory is then cleared and its
        // category raised to HIGH for the preview.
        try {
            bitmapLruCache.evictAll()
        } catch (e: Exception) {
            Timber.w("Problem with clearing BitmapLruCache")
        }
        Glide.get(this).clearMemory()
        Glide.get(this).setMemoryCategory(MemoryCategory.HIGH)

        // Runs before fillPreview so that the subclass can use maxWidth and maxHeight.
        prepareContainer()
        vPreviewContainer.visibility = View.VISIBLE
        fillPreview()

        vCaption.show()

        // If several descriptions are for Twitter, the last one's maxLength wins. The counter is
        // refreshed at once to show the new limit.
        if (postInfo.offer.additionalRequirements.preferredPlatforms.contains("Twitter")) {
            for (description in postInfo.offer.additionalRequirements.descriptions) {
                if (description.network == "Twitter") {
                    maxDescriptionLength = description.maxLength
                    onDescriptionChanged(vCaption.text.toString())
                }
            }
        }

        // The YouTube title field and its divider appear only when the offer prefers YouTube.
        if (postInfo.offer.additionalRequirements.preferredPlatforms.contains(Socials.Youtube.name)) {
            vYoutubeTitle.show()
            vYoutubeTitleDivider.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // The title and the sponsor-hub views are reset on every resume, including a return from a
        // follow-up screen.
        title = "Caption"
        vShLayout.show()
        vReviewBrief.show()
        vShDescription.text = getText(R.string.posting_description)
    }

    override fun onPause() {
        super.onPause()

        // Clears any progress shown by the offer-accept request when the screen leaves the
        // foreground.
        hideProgress()
    }

    fun onPostClick() {
        // An empty caption shows a toast and stops; nothing is written to postItem.
        if (vCaption.text!!.length == 0) {
            Toast.makeText(this, "Caption field should be filled", Toast.LENGTH_SHORT).show()

            return
        }

        // With a limit of 280, a 300-character caption is rejected here and the user stays on the
        // screen.
        if (maxDescriptionLength != 0.toLong()) {
            if (vCaption.text!!.length > maxDescriptionLength) {
                Toast.makeText(this, "Twitter character limit is exceeded. Please adjust the text and try again.", Toast.LENGTH_SHORT).show()

                return
            }
        }

        val postItem = this.postInfo.postItem!!
        // The caption goes through fromHtml and is stored as plain text. youtubeTitle is
        // overwritten only when non-empty, so an empty field keeps any earlier value.
        postItem.description = vCaption.text.toString().fromHtml().toString()

        if (vYoutubeTitle.text!!.length > 0)
            postItem.youtubeTitle = vYoutubeTitle.text.toString().fromHtml().toString()

        // The retriever is released in finally. Any exception, such as missing duration metadata,
        // is only logged, and posting continues without the duration check.
        if (postItem.isVideo) {
            try {
                val retriever = MediaMetadataRetriever()
                val duration = try {
                    retriever.setDataSource(this, Uri.parse(postItem.sourcePath))
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
                } finally {
                    retriever.release()
                }
                val limitPlatform: Int

                // Instagram is checked before Twitter, so an offer that prefers both gets the
                // 60000 ms limit. A 90000 ms video passes when only Twitter is preferred (limit
                // 140000) but fails when Instagram is also preferred.
                if (postInfo.offer.additionalRequirements.preferredPlatforms.contains("Instagram"))
                    limitPlatform = 0
                else if (postInfo.offer.additionalRequirements.preferredPlatforms.contains("Twitter"))
                    limitPlatform = 1
                else
                    limitPlatform = 2
                val maxDuration = when (limitPlatform) {
                    0 -> 60000
                    1 -> 140000
                    else -> 900000
                }

                // A duration exactly equal to the limit passes.
                if (duration > maxDuration) {
                    when (limitPlatform) {
                        0 -> Toast.makeText(this, "Video cannot be longer than 60 sec", Toast.LENGTH_SHORT).show()
                        1 -> Toast.makeText(this, "Video cannot be longer than 140 sec", Toast.LENGTH_SHORT).show()
                        else -> Toast.makeText(this, "Video cannot be longer than 15 min", Toast.LENGTH_SHORT).show()
                    }
                    return
                }
            } catch (e: Exception) {
                Log.e("test", "", e)
            }

        }

        // Creator-content campaigns go to the social-connect screen. The custom-content flag is
        // taken from this activity's intent and defaults to false.
        if (postInfo.campaignType === CampaignType.CreatorContent) {
            startActivityForResult(AConnectSocials.newInstance(this, useState, postInfo, intent.getBooleanExtra(AOfferDetails.KEY_CUSTOM_CONTENT, false)), PERFORM_POSTING)
        } else {

            // A pending offer is accepted first. The returned offer replaces postInfo.offer before
            // the tap-to-post screen opens, and a request failure stays on this screen. The
            // subscription is kept so that onDestroy drops an answer to a screen already left.
            if (postInfo.offer.status === SponsorsHubStatus.Pending) {
                showProgress()
                SDKEventUtil.trackAcceptedOffer(postInfo.offer.campaignId, postInfo.offer.campaignType)
                subscription = Interactors.api.client.acceptSponsorOffer(postInfo.offer.campaignId).scheduleIOUI().subscribe({ offer ->
                    hideProgress()
                    postInfo.offer = offer
                    startActivityForResult(ATapToPost.newInstance(this, useState, postInfo, 2), PERFORM_POSTING)
                }) { throwable ->
                    hideProgress()
                    internetConnectionError()
                }
            } else
                startActivityForResult(ATapToPost.newInstance(this, useState, postInfo, 2), PERFORM_POSTING)
        }
    }

    /**
     * Only an OK result for PERFORM_POSTING closes this screen. A cancel or other result leaves
     * the caption editable.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PERFORM_POSTING && resultCode == Activity.RESULT_OK) {
            setResult(resultCode)
            finish()
        }
    }

    /**
     * Subclasses draw the media preview here; it is called after prepareContainer.
     */
    protected abstract fun fillPreview()

    /**
     * Takes the screen height and subtracts the action bar, the status bar, the post text row, the
     * tab bar and two paddings to get the preview bounds.
     */
    protected fun prepareContainer() {
        val postItem = postInfo.postItem!!
        if (postItem.isPhoto) {
            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)

            val styledAttributes = theme.obtainStyledAttributes(intArrayOf(R.attr.actionBarSize))
            val actionBarHeight = styledAttributes.getDimensionPixelSize(0, 0)
            styledAttributes.recycle()

            val statusbarHeight = Utils.getStatusBarHeight(this)

            // Example: on a 1080x1920 screen with a 168 px action bar and a 72 px status bar, this
            // gives 1680. With a 200 px text row, a 150 px tab bar and 16 px padding (32 total),
            // maxHeight becomes 1298 and maxWidth 1048.
            maxHeight = size.y - actionBarHeight - statusbarHeight
            val tabbarHeight = resources.getDimensionPixelSize(R.dimen.editor_tab_bar_main_button_height)
            val postTextHeight = resources.getDimensionPixelSize(R.dimen.post_story_item_size)
            val paddings = resources.getDimensionPixelSize(R.dimen.editor_pager_item_padding) * 2

            maxHeight -= postTextHeight + tabbarHeight + paddings
            maxWidth = size.x - paddings
        }
    }
}
