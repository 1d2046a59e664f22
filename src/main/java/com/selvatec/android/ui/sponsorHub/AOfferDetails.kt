/*
 * Shows a sponsor offer's HTML details and drives accepting or declining it. The offer arrives as
 * Gson JSON in the intent or is fetched by campaign id, and the lateinit offer field is replaced
 * by server replies after later fetch and accept calls. Accepting runs a chain: a posting-time
 * check for sponsor-content campaigns, a preferred-charity check that may open charity selection,
 * then a fresh fetch whose status picks a post editor, a post-actions fragment or an already-done
 * dialog. onActivityResult routes the results of child screens back by request code, and most of
 * those paths end in finish.
 */
package com.selvatec.android.ui.sponsorHub

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.UseState
import com.selvatec.android.data.getUseStateExtra
import com.selvatec.android.data.putUseStateExtra
import com.selvatec.android.datamodel.apiv2.CampaignType
import com.selvatec.android.datamodel.apiv2.DonationRecipientType
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.datamodel.apiv2.SponsorsHubStatus
import com.selvatec.android.events.SDKEventUtil
import com.selvatec.android.events.SponsorHubEvents
import com.selvatec.android.extension.hide
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.network.EmptyRequest
import com.selvatec.android.network.VideoType
import com.selvatec.android.sdk.internal.wording
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.gallery.PhotoGalleryActivity
import com.selvatec.android.ui.gallery.VideoGalleryActivity
import com.selvatec.android.ui.post.PostItem
import com.selvatec.android.ui.post.PostPhotoStoryActivity
import com.selvatec.android.ui.post.PostVideoStoryActivity
import com.selvatec.android.ui.sponsorHub.data.SponsorHubPostInfo
import com.selvatec.android.ui.sponsorHub.onboarding.ACharity1
import com.selvatec.android.ui.sponsorHub.onboarding.AHowToReturnInfo
import com.selvatec.android.ui.sponsorHub.onboarding.AOnboarding
import com.selvatec.android.ui.dialogs.SponsorsHubDeletePostDialog
import com.selvatec.android.utils.FileUtils
import com.selvatec.android.utils.ImageUtils
import timber.log.Timber
import java.util.Date

/**
 * Open, with ui declared open, so a subclass can supply its own OfferDetailsUI; onCreate builds it
 * before any view is touched.
 */
open class AOfferDetails : BaseActivity() {
    /**
     * Read by every click handler and by the accept chain, and reassigned from each server reply;
     * reading it before either load path assigns it throws.
     */
    lateinit var offer: SponsorOffer
    open var ui = OfferDetailsUI()
    /**
     * One of the SponsorHubEvents.ShowOfferDetails SOURCE_* values; it decides whether the action
     * buttons are hidden and whether acceptance starts without a tap.
     */
    var source = 0
    /**
     * Taken from the intent and forwarded unchanged to the gallery and post screens; its comeFrom
     * is checked after onboarding.
     */
    lateinit var useState: UseState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useState = intent.getUseStateExtra()
        source = intent.getIntExtra(KEY_SOURCE, SponsorHubEvents.ShowOfferDetails.SOURCE_DEFAULT)
        // createView must run before setContentView and before the listeners below read ui's
        // views.
        ui.createView(this)
        setContentView(ui.itemView)

        ui.vBack.setOnClickListener {
            onBackPressed()
        }

        ui.vAccept.setOnClickListener {
            // Only sponsor-content campaigns ask the server whether posting is allowed now: status
            // "Ok" continues, any other status opens the restriction screen with the returned
            // timer, and a network error only shows the connection message.
            if (offer.campaignType == CampaignType.SponsorContent) {
                Interactors.api.client.checkPostTime().scheduleIOUI().subscribe({
                    if (it.status == "Ok") {
                        acceptOfferAndCheckCharity()
                    } else {
                        startActivity(TimeRestrictPostingActivity.newInstance(this, it.timer))
                    }
                }, {
                    internetConnectionError()
                })
            } else {
                acceptOfferAndCheckCharity()
            }
        }

        ui.vDecline.setOnClickListener {
            // Declining needs confirmation in the dialog; on success the screen closes unless it
            // is already finishing, while a failure is only logged and the screen stays.
            SponsorsHubDeletePostDialog.showDeclineOfferDialog(this@AOfferDetails) {
                Interactors.api.client.declineOffer(offer.campaignId, EmptyRequest()).scheduleIOUI()
                    .subscribe({
                        if (!isFinishing) {
                            onBackPressed()
                        }
                    }, {
                        Timber.e(it, it.message)
                    })
            }
        }

        if (intent.hasExtra(KEY_OFFER)){
            offer = Gson().fromJson(intent.getStringExtra(KEY_OFFER), SponsorOffer::class.java)
            ui.vOfferDetails.loadDataWithBaseURL(null, offer.layouts.details, "text/html; charset=utf-8", "UTF-8", null)
        } else {
            // A missing id falls back to 0 and is still sent; both buttons stay disabled until the
            // offer arrives, so no tap can reach the unset offer.
            val offerId = intent.getLongExtra(KEY_OFFER_ID, 0)
            ui.vAccept.isEnabled = false
            ui.vDecline.isEnabled = false
            showProgress()
            Interactors.api.client.getIncomingOfferByCampaignId(offerId).scheduleIOUI().subscribe({
                hideProgress()
                offer = it
                ui.vAccept.isEnabled = true
                ui.vDecline.isEnabled = true
                ui.vOfferDetails.loadDataWithBaseURL(null, offer.layouts.details, "text/html; charset=utf-8", "UTF-8", null)
            }, {
                hideProgress()
                internetConnectionError()
                // Without an offer there is nothing to show, so a failed fetch closes the screen.
                finish()
            })
        }

        // For these three sources the accept/decline buttons are hidden; every other source keeps
        // them.
        if (source == SponsorHubEvents.ShowOfferDetails.SOURCE_POST ||
            source == SponsorHubEvents.ShowOfferDetails.SOURCE_COMPLETED ||
            source == SponsorHubEvents.ShowOfferDetails.SOURCE_PROGRESS) {
            ui.vButtonsContainer.hide()
        }

        // A resubmission goes straight into the accept chain without waiting for a tap.
        if (source == SponsorHubEvents.ShowOfferDetails.SOURCE_RESUBMIT) acceptOfferAndCheckCharity()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // CLOSE_ACTIVITY_ON_RESULT is the request code createSponsorPost uses for both post screens. Any result from
        // them closes this screen, whatever the result code.
        if (requestCode == CLOSE_ACTIVITY_ON_RESULT) finish()
        // Runs for any result code once onboarding closes: the how-to-return info opens only for
        // native-ad users who have not seen it, and this screen closes either way.
        if (requestCode == SHOW_HOW_TO_RETURN_ON_RESULT){
            if (useState.comeFrom == UseState.COME_FROM_NATIVEAD &&
                !Interactors.onboardingPreferences.isHowToReturnShowed()) {
                startActivity(AHowToReturnInfo.newInstance(this))
            }
            finish()
        }

        if (resultCode == Activity.RESULT_OK) {
            // This result comes from the post-later alert: onboarding is shown once, with its
            // result routed to the how-to-return step, otherwise the screen closes.
            if (requestCode == SHOW_ONBOARDING_ON_RESULT) {
                if (!Interactors.onboardingPreferences.isOnboardingShowed()) {
                    startActivityForResult(AOnboarding.newInstance(this), SHOW_HOW_TO_RETURN_ON_RESULT)
                } else {
                    finish()
                }
            }

            // A charity was just chosen, so the preferred-charity lookup is skipped.
            if (requestCode == REQUEST_SELECT_CHARITY) {
                acceptOffer()
            }

            if (requestCode == REQUEST_CREATE_CUSTOM_CONTENT) {
                // postCustomContent prefers the local fileName over this remote url when both are
                // present.
                val videoUrl = data?.extras?.getString("url")
                val tempVideoUrl = data?.extras?.getString("fileName")
                val thumbnail = data?.extras?.getString("thumbnail")
                val caption = data?.extras?.getString("contentCaption")
                postCustomContent(videoUrl, tempVideoUrl, thumbnail, caption)
            }
        }
    }

    /**
     * The charity lookup is skipped when the reward has no impact and no user-chosen recipient, or
     * when charity is disabled for the SDK. Example: impact null with recipientType UserChosen
     * still triggers the lookup; a returned profile accepts at once, a null profile asks the user
     * to pick one.
     */
    internal fun acceptOfferAndCheckCharity() {
        val offerChoseNeeded = offer.reward?.donation?.recipientType == DonationRecipientType.UserChosen
        if (offer.reward?.impact == null && !offerChoseNeeded ||
            !Interactors.preferences.the8CloudSdkInfo.isCharityEnabled) {
            acceptOffer()
        } else {
            // If default charity is not selected then show charity selection
            showProgress()
            Interactors.api.client.getPreferredCharity().scheduleIOUI()
                    .subscribe({
                        hideProgress()
                        if (it.profile != null) {
                             acceptOffer()
                        } else {
                            askCharity()
                        }
                    }, {
                        hideProgress()
                        internetConnectionError()
                    })
        }
    }

    fun askCharity() {
        // Only the Got it button opens charity selection; closing the dialog any other way leaves
        // the offer unaccepted.
        val ui = CharityPopupUi(this)
        val dialog = AlertDialog.Builder(this)
                .setView(ui.popup)
                .create()
        ui.vGotIt.setOnClickListener {
            dialog.dismiss()
            startActivityForResult(ACharity1.newIntent(this), REQUEST_SELECT_CHARITY)
        }

        dialog.show()
    }

    private fun acceptOffer() {
        showProgress()
        // Re-fetches the offer so the decision uses its current server status rather than the copy
        // shown on screen.
        Interactors.api.client.getIncomingOfferByCampaignId(offer.campaignId).scheduleIOUI().subscribe({
            offer = it
            hideProgress()
            when (it.status) {
                // These three statuses can still be posted: sponsor content opens the editor,
                // other campaigns get the actions fragment with flags for Pending and for a
                // case-sensitive "Youtube" entry in the preferred platforms.
                SponsorsHubStatus.Pending, SponsorsHubStatus.GoingToPost, SponsorsHubStatus.ChangeRequested -> {
                    Interactors.preferences.isAnyOfferSubmitted = true
                    if (it.campaignType == CampaignType.SponsorContent) {
                        createSponsorPost(it)
                    } else {
                        onAddFragment(SHPostActionsFragment.newInstance(it.status == SponsorsHubStatus.Pending,
                                it.additionalRequirements.preferredPlatforms.contains("Youtube")), true)
                    }
                }
                // Accepted shows the "accepted" dialog; any other status falls to "completed".
                SponsorsHubStatus.Accepted -> showAlreadyDoneDialog("accepted")
                else -> showAlreadyDoneDialog("completed")
            }
        }, {
            hideProgress()
            internetConnectionError()
        })
    }

    fun onPostPhotoClick() {
        startActivity(
            PhotoGalleryActivity.newIntent(
                this,
                useState,
                true,
                1,
                SponsorHubPostInfo(offer)
            )
        )
        // Closing right after the launch means the gallery's result never comes back here.
        finish()
    }

    fun onPostVideoClick() {
        startActivity(
            VideoGalleryActivity.newIntent(
                this,
                true,
                1,
                useState,
                SponsorHubPostInfo(offer)
            )
        )
        finish()
    }

    fun onCreateCustomClick(intent: Intent) {
        // The caller builds the editor intent; the campaign id is added and its result arrives
        // under REQUEST_CREATE_CUSTOM_CONTENT.
        startActivityForResult(intent.putExtra("campaignId", offer.campaignId), REQUEST_CREATE_CUSTOM_CONTENT)
    }

    fun onPostLaterClick() {
        showProgress()
        // The event is tracked before the server call, so it is recorded even if acceptance then
        // fails.
        SDKEventUtil.trackAcceptedOffer(offer)
        Interactors.api.client.acceptSponsorOffer(offer.campaignId).scheduleIOUI().subscribe({
            hideProgress()
            offer = it

            // The reply replaces offer before getDays reads its expirationDate; an OK result from
            // the alert continues at SHOW_ONBOARDING_ON_RESULT.
            startActivityForResult(
                AAlert.newInstance(
                    baseContext, AAlert.AlertInfo(
                        false,
                        wording("W_SPACC1", "Sponsorship Accepted!"),
                        wording("W_SPACC2", "We will move this offer to your ACCEPTED tab.") +
                                "\n\nImportant: You have ${getDays(offer)} to submit your post for review.",
                        "DONE"
                    )
                ), SHOW_ONBOARDING_ON_RESULT
            )
        }, {
            hideProgress()
            internetConnectionError()
        })
    }

    @Suppress("DEPRECATION")
    private fun createSponsorPost(model: SponsorOffer) {
        hideProgress()
        val postInfo = SponsorHubPostInfo(model)
        // Requires at least one theme media entry with a url and mediaType; otherwise the !! or
        // index access throws.
        val url = model.themeMedia!![0].url!!

        // for video need to pass just url
        if (model.isVideo()) {
            postInfo.postItem =
                    PostItem(url, model.themeMedia!![0].mediaType!!, PostItem.TYPE_VIDEO, VideoType.AWS)
            postInfo.postItem!!.thumbnailUrl = model.themeMedia!![0].coverurl
            startActivityForResult(PostVideoStoryActivity.newInstance(this, useState, postInfo), CLOSE_ACTIVITY_ON_RESULT)
        }

        // for photo need to download stream and store
        else {
            showProgress(R.string.downloading_files)
            // A photo is downloaded to a local file first; if the screen is finishing when it
            // completes, the file is dropped and no editor opens.
            FileUtils.createDownloadFileObservable(url, this).subscribe({ file ->
                if (isFinishing) return@subscribe

                postInfo.postItem = PostItem(file.toString(), model.themeMedia!![0].mediaType!!, PostItem.TYPE_PHOTO)
                hideProgress()
                startActivityForResult(PostPhotoStoryActivity.newInstance(this, useState, postInfo), CLOSE_ACTIVITY_ON_RESULT)
            }, {
                hideProgress()
                internetConnectionError()
            })
        }
    }

    fun getDays(offer: SponsorOffer): String {
        val date = Date()
        // Milliseconds to expiry divided by 86400000 (one day) with truncation; a null
        // expirationDate gives 0.
        val days = ((offer.expirationDate ?: date).time - date.time) / 86400000
        // Traced: 2.9 days left gives 2 and "2 days"; 36 hours gives 1 and "a day"; 1.5 days past
        // gives -1, and -0.7 truncates to 0, "less than a day".
        return when (val day = (days + 0.3).toInt()) {
            0 -> "less than a day"
            1 -> "a day"
            else -> "$day days"
        }
    }

    fun postCustomContent(url: String?, fileName: String?, thumbnail: String?, caption: String?) {
        if (fileName != null) {
            val item = PostItem(fileName, ImageUtils.getMimeForFilePath(fileName), PostItem.TYPE_VIDEO).apply { description = caption }
            val postInfo = SponsorHubPostInfo(offer).apply {
                postItem = item
            }
            startActivity(PostVideoStoryActivity.newInstance(this, useState, postInfo, true))
            finish()
        } else if (url != null) {
            val item = PostItem(url, "video/*", PostItem.TYPE_VIDEO, VideoType.AWS).apply {
                thumbnailUrl = thumbnail
                description = caption
            }
            val postInfo = SponsorHubPostInfo(offer).apply {
                postItem = item
            }
            startActivity(PostVideoStoryActivity.newInstance(this, useState, postInfo, true))
            finish()
        }
    }

    companion object {
        /**
         * Intent extra keys written by the newInstance builders; onCreate reads KEY_OFFER,
         * KEY_OFFER_ID and KEY_SOURCE.
         */
        val KEY_OFFER = "key_offer"
        val KEY_OFFER_ID = "key_offer_id"
        val KEY_SOURCE = "key_source"
        val KEY_RESUBMIT_CAPTION = "key_caption"
        val KEY_CUSTOM_CONTENT = "custom_content"
        /**
         * Request codes must differ from each other and from CLOSE_ACTIVITY_ON_RESULT so that onActivityResult routes
         * each result correctly.
         */
        const val SHOW_ONBOARDING_ON_RESULT = 1999
        const val SHOW_HOW_TO_RETURN_ON_RESULT = 2999

        /**
         * Passes the offer as JSON, so onCreate shows it at once without a fetch.
         */
        fun newInstance(
            context: Context,
            useState: UseState,
            offer: SponsorOffer,
            source: Int = SponsorHubEvents.ShowOfferDetails.SOURCE_DEFAULT,
            isResubmitCaption: Boolean = false
        )
            = Intent(context, AOfferDetails::class.java)
                .putExtra(KEY_OFFER, Gson().toJson(offer))
                .putExtra(KEY_SOURCE, source)
                .putExtra(KEY_RESUBMIT_CAPTION, isResubmitCaption)
                .putUseStateExtra(useState)

        /**
         * Passes only the id, so onCreate fetches the offer and keeps the buttons disabled until
         * it arrives.
         */
        fun newInstance(
            context: Context,
            useState: UseState,
            offerId: Long,
            source: Int = SponsorHubEvents.ShowOfferDetails.SOURCE_DEFAULT,
            isResubmitCaption: Boolean = false
        )
            = Intent(context, AOfferDetails::class.java)
                .putExtra(KEY_OFFER_ID, offerId)
                .putExtra(KEY_SOURCE, source)
                .putExtra(KEY_RESUBMIT_CAPTION, isResubmitCaption)
                .putUseStateExtra(useState)

        /**
         * Both differ from 1999 and 2999, which onActivityResult needs to route each result.
         */
        val REQUEST_SELECT_CHARITY = 716
        val REQUEST_CREATE_CUSTOM_CONTENT = 507
    }
}
