/*
 * Presents the step where a creator connects social networks to a sponsor offer and then submits
 * their draft post. On create it reads the post info and use state from the intent and loads the
 * connected networks from the info manager. It then shows only the rows for supported networks and
 * fills in the connected ones. The Next button needs at least one connected network; it accepts
 * the offer on the server while it is still pending, then uploads the draft, either through
 * AUploadVideoProgress or through the draft interactor. Every successful path ends in
 * afterDraftPosted, and activity results are passed on to the rows, the helpers and the Facebook
 * page picker handling.
 */
package com.selvatec.android.ui.post

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.UseState
import com.selvatec.android.data.getUseStateExtra
import com.selvatec.android.data.putUseStateExtra
import com.selvatec.android.datamodel.apiv2.CampaignType
import com.selvatec.android.datamodel.apiv2.OfferInfo
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.datamodel.apiv2.SponsorsHubStatus
import com.selvatec.android.datamodel.apiv2.settings.ConnectedNetworkCreds
import com.selvatec.android.events.SDKEventUtil
import com.selvatec.android.extension.backButton
import com.selvatec.android.extension.dividerLightView
import com.selvatec.android.extension.hide
import com.selvatec.android.extension.mainButtonOk
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.extension.show
import com.selvatec.android.extension.textViewMain
import com.selvatec.android.extension.toolbarTitle
import com.selvatec.android.sdk.internal.SDKInternal
import com.selvatec.android.sdk.internal.wording
import com.selvatec.android.socialNetworking.FacebookHelper
import com.selvatec.android.socialNetworking.FacebookPagesActivity
import com.selvatec.android.socialNetworking.InstagramHelper
import com.selvatec.android.socialNetworking.SocialHelper
import com.selvatec.android.socialNetworking.Socials
import com.selvatec.android.socialNetworking.TwitterHelper
import com.selvatec.android.socialNetworking.YoutubeHelper
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.activities.UIContainer
import com.selvatec.android.ui.sponsorHub.AAlert
import com.selvatec.android.ui.sponsorHub.AOfferDetails
import com.selvatec.android.ui.sponsorHub.data.SHInfoManager
import com.selvatec.android.ui.sponsorHub.data.SponsorHubPostInfo
import com.selvatec.android.ui.sponsorHub.data.getPostInfoExtra
import com.selvatec.android.ui.sponsorHub.data.putExtra
import com.selvatec.android.ui.sponsorHub.onboarding.AHowToReturnInfo
import com.selvatec.android.ui.sponsorHub.onboarding.AOnboarding
import com.selvatec.android.ui.sponsorHub.settings.socialInfo.handleConnectionError
import com.selvatec.android.utils.NetworkUtils

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Screen state: postInfo and useState come from the launching intent, connectedSocials gathers the
 * networks that count as connected, and socialViews maps each network to its row.
 */
class ASubmitCreative : BaseActivity() {
    var infoManager: SHInfoManager = Interactors.shInfoManager
    /**
     * These activity-level helpers are separate instances from the ones each SocialView row is
     * built with; onActivityResult forwards results to the Facebook, Twitter and YouTube ones.
     */
    private lateinit var youtubeHelper: YoutubeHelper
    private lateinit var facebookHelper: FacebookHelper
    private lateinit var twitterHelper: TwitterHelper
    private lateinit var instHelper: InstagramHelper

    lateinit var ui: AConnectSocialsUI

    /**
     * LinkedHashMap keeps insertion order, so rows are iterated Facebook, Instagram, Twitter,
     * YouTube.
     */
    private val socialViews: MutableMap<Socials, SocialView> = LinkedHashMap()
    lateinit var postInfo: SponsorHubPostInfo
    /**
     * An immutable set replaced on each +=, so adding a network twice leaves one entry;
     * checkConnectedPlatforms only checks that it is non-empty.
     */
    private var connectedSocials: Set<Socials> = emptySet()
    lateinit var useState: UseState

    val offer: SponsorOffer
        get() = postInfo.offer

    /**
     * Prefers the draft's own description and falls back to the offer creative's content
     * description; null when both are missing.
     */
    val description: String?
        get() = postItem?.description ?: offer.creative?.content?.description

    val postItem: PostItem?
        get() = postInfo.postItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The UI must exist before socialViews is filled below, since the rows are its fields.
        ui = AConnectSocialsUI(this)
        setContentView(ui.itemView)
        ui.vBack.setOnClickListener { finish() }

        // Submission goes through checkConnectedPlatforms, which blocks it until some network is
        // connected.
        ui.vPost.setOnClickListener {
            checkConnectedPlatforms()
        }

        // Helpers are created before updateSocialInfo because its success callback writes
        // facebookHelper.token and instHelper.account.
        facebookHelper = FacebookHelper(this)
        twitterHelper = TwitterHelper(this)
        youtubeHelper = YoutubeHelper(this)
        instHelper = InstagramHelper(this)

        // Both extras are read here, before any click can reach acceptOffer or afterDraftPosted,
        // which depend on them.
        postInfo = intent.getPostInfoExtra()
        useState = intent.getUseStateExtra()

        socialViews[Socials.Facebook] = ui.vFacebookContainer
        socialViews[Socials.Instagram] = ui.vInstagramContainer
        socialViews[Socials.Twitter] = ui.vTwitterContainer
        socialViews[Socials.Youtube] = ui.vYoutubeContainer

        updateSocialInfo()
    }

    /**
     * Hides every row, then asks the info manager for connected and supported networks. Each
     * connected account is added to connectedSocials and its row is set up. Only rows named in
     * supportedNetworks are shown again, and a supported name without a row is skipped by the safe
     * call.
     */
    fun updateSocialInfo() {
        showProgress()
        socialViews.forEach {
            it.value.ui.itemView.hide()
        }
        infoManager.getConnectedNetworks().subscribe({ networksInfo ->
            hideProgress()
            for (nw in networksInfo.accounts) {
                // Network names must match a Socials constant exactly, because valueOf throws for
                // any other string; the set is never cleared here, so a reload only adds.
                connectedSocials += Socials.valueOf(nw.network)

                // For Facebook the token also seeds the activity helper and starts the
                // activity-level page load, while setUp below starts the row's own page load.
                if (nw.network == "Facebook") {
                    facebookHelper.token = nw.token
                    loadFacebookPages(nw.token)
                }
                if (nw.network == "Instagram") {
                    instHelper.account = nw
                }

                socialViews[Socials.valueOf(nw.network)]?.setUp(nw)
            }

            for (supported in networksInfo.supportedNetworks) {
                socialViews[Socials.valueOf(supported)]?.let {
                    it.ui.itemView.show()
                }
            }
        }, {
            // On a load failure the spinner is hidden and the connection error is shown, and all
            // rows stay hidden.
            hideProgress()
            internetConnectionError()
        })
    }

    /**
     * Loads the pages for the token into the activity's facebookHelper and labels the Facebook row
     * with the selected page or "Timeline". The label then opens FacebookPagesActivity with
     * request code 1, whose result onActivityResult handles. A null page list returns early and
     * leaves the label untouched.
     */
    private fun loadFacebookPages(token: String) {
        facebookHelper.getPages(token)
            .scheduleIOUI()
            .subscribe({ pages ->
                facebookHelper.pages = pages ?: return@subscribe
                val currPage = pages.findPageById(facebookHelper.selectedPageId)
                ui.vFacebookContainer.ui.vSpecific.text = currPage?.name ?: "Timeline"

                ui.vFacebookContainer.ui.vSpecific.setOnClickListener {
                    // The index is looked up at click time, so it reflects the most recently
                    // chosen page.
                    val pageIndex = pages.findPageIndById(facebookHelper.selectedPageId)
                    startActivityForResult(
                        FacebookPagesActivity.newIntent(this, pages, pageIndex),
                        1
                    )
                }
            }, {
                hideProgress()
                internetConnectionError()
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A finished video upload started by uploadDraft completes the submission; other result
        // codes for this request fall through to the dispatch below.
        if (requestCode == ACT_POST_VIDEO && resultCode == Activity.RESULT_OK) {
            afterDraftPosted()
            return
        }

        // PERFORM_MERGE_REQUEST reloads the networks and the offer and returns early, so the helper
        // and row dispatch below never sees it; the early return for ACT_POST_VIDEO does the same.
        if (requestCode == PERFORM_MERGE_REQUEST) {
            updateSocialInfo()
            getProposal()
            return
        }


        super.onActivityResult(requestCode, resultCode, data)

        // Each row forwards the result to its own helper.
        socialViews.forEach {
            it.value.onActivityResult(requestCode, resultCode, data)
        }

        // After the helper's page chooser returns, the row relabels itself from the helper's
        // current page.
        if (requestCode == FacebookHelper.RC_FB_PAGES && resultCode == Activity.RESULT_OK) {
            socialViews[Socials.Facebook]?.setUpFacebookPage()
        }

        facebookHelper.onActivityResult(requestCode, resultCode, data)
        twitterHelper.onActivityResult(requestCode, resultCode, data)
        youtubeHelper.onActivityResult(requestCode, resultCode, data)

        // Result of the Facebook page picker; -1 means the timeline
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Example: picking index 2 stores pages[2].id and shows pages[2].name; data must be
            // non-null on this path.
            val i = data!!.getIntExtra("result", -1)
            if (i == -1) {
                facebookHelper.selectedPageId = null
                ui.vFacebookContainer.ui.vSpecific.text = "Timeline"
            } else {
                facebookHelper.selectedPageId = facebookHelper.pages!!.pages[i].id
                ui.vFacebookContainer.ui.vSpecific.text =
                    facebookHelper.pages!!.pages[i].name
            }
        }
    }

    /**
     * Reloads the offer for the campaign and stores it in postInfo. A non-zero offer id closes the
     * screen after the already-done dialog, passing "accepted" for Pending and "completed"
     * otherwise; an id of 0 keeps the user here.
     */
    fun getProposal() {
        showProgress()
        Interactors.api.client.getIncomingOfferByCampaignId(offer.campaignId).scheduleIOUI()
            .subscribe({
                hideProgress()
                postInfo.offer = it
                if (offer.id != 0L) {
                    if (offer.status == SponsorsHubStatus.Pending) {
                        showAlreadyDoneDialog("accepted")
                    } else {
                        showAlreadyDoneDialog("completed")
                    }
                    finish()
                }
            }, {
                hideProgress()
                internetConnectionError()
            })
    }

    /**
     * With no network in connectedSocials, only an error dialog with the branded-content wording
     * appears and nothing is submitted.
     */
    private fun checkConnectedPlatforms() {
        if (connectedSocials.isNotEmpty()) {
            acceptOffer()
            return
        }

        AlertDialog.Builder(this)
            .setTitle(R.string.native_dialog_error_caption)
            .setMessage(R.string.branded_content_wording)
            .setPositiveButton(R.string.ok) { di, _ ->
                di.dismiss()
            }
            .show()
    }

    /**
     * A Pending offer is tracked and accepted on the server first, and the returned offer replaces
     * the stored one before the draft upload; any other status goes straight to uploadDraft.
     */
    private fun acceptOffer() {
        showProgress()
        if (offer.status == SponsorsHubStatus.Pending) {
            SDKEventUtil.trackAcceptedOffer(offer)
            Interactors.api.client.acceptSponsorOffer(offer.campaignId)
                .scheduleIOUI()
                .subscribe({
                    postInfo.offer = it
                    uploadDraft()
                }, {
                    hideProgress()
                    internetConnectionError()
                })
        } else {
            uploadDraft()
        }
    }

    private fun uploadDraft() {
        showProgress()
        // A post item is a precondition: without one this throws before anything is uploaded.
        val draft = postItem!!
        // Example: a video draft in a campaign other than SponsorContent leaves through the return
        // and hands the upload to AUploadVideoProgress under ACT_POST_VIDEO; a SponsorContent
        // video or any non-video draft goes through draftInteractor.createPost.
        val uiObservable = if (draft.isVideo && postInfo.campaignType != CampaignType.SponsorContent) {
            startActivityForResult(AUploadVideoProgress.newIntent(this, postInfo), ACT_POST_VIDEO)
            return
        } else {
            showProgress(R.string.uploading_files)
            Interactors.draftInteractor.createPost(draft, postInfo)
        }

        // Success continues to afterDraftPosted; failure hides progress and shows the connection
        // error.
        uiObservable.scheduleIOUI()
            .subscribe({
                afterDraftPosted()
            }, {
                hideProgress()
                internetConnectionError()
            })
    }

    private fun afterDraftPosted() {
        // When launched with isCustomContent true, the SDK's attached listener, if set, receives
        // the offer id, the campaign id and the draft source path, or an empty path when there is
        // no draft.
        if (intent.getBooleanExtra(AOfferDetails.KEY_CUSTOM_CONTENT, false)) {
            SDKInternal.offerAttachedListener?.onAttached(OfferInfo(offer.id, offer.campaignId,
                postItem?.sourcePath ?: ""))
        }
        // finish only schedules the close, so the activities started after it still launch from
        // this context.
        setResult(Activity.RESULT_OK)
        finish()
        // The how-to-return screen appears only for native-ad entries that have not seen it, and
        // onboarding only if it has not been shown; the submitted alert is started in every case,
        // last of the three.
        if (useState.comeFrom == UseState.COME_FROM_NATIVEAD &&
            !Interactors.onboardingPreferences.isHowToReturnShowed()) {
            startActivity(AHowToReturnInfo.newInstance(this@ASubmitCreative))
        }
        if (!Interactors.onboardingPreferences.isOnboardingShowed()) {
            startActivity(AOnboarding.newInstance(this@ASubmitCreative))
        }
        startActivity(
            AAlert.newInstance(this@ASubmitCreative,
                AAlert.AlertInfo(
                    false,
                    "Your Post has been Submitted",
                    "Please be patient while the brand reviews it. We will let you know as soon as the review process has been completed.\n\nWe will move this ${wording(
                        "W_SPONSS",
                        "sponsorship"
                    )} to your ACCEPT tab.\n\nGOOD LUCK!",
                    "DONE"
                )
            )
        )
    }


    /**
     * One network row. The content shown on screen is ui.itemView, not this FrameLayout itself. It
     * starts not connected, with a tap that logs in, and setUp switches it to connected.
     */
    @SuppressLint("ViewConstructor")
    inner class SocialView(
        context: Context,
        val name: Socials,
        val disconnectImage: Int,
        val connectImage: Int,
        val helper: SocialHelper
    ) : FrameLayout(context) {

        private var infoManager: SHInfoManager
        val ui: AddSocialUI
        var isConnected = false

        init {
            infoManager = Interactors.shInfoManager
            ui = AddSocialUI(context)
            ui.vStatus.text = "not connected"
            ui.vStatus.textColor = Color.RED
            isConnected = false
            ui.vImage.imageResource = disconnectImage
            ui.vName.text = name.name
            ui.itemView.setOnClickListener { connect() }
            ui.vAvatar.visibility = View.GONE
            ui.vSpecific.visibility = View.GONE
        }

        /**
         * Runs the helper's login. Instagram skips storing credentials and reloads the networks
         * and the offer instead. For the other networks, a non-null login result is saved through
         * the info manager and then applied with setUp and fromLogin true.
         */
        fun connect() {
            helper.login(true).subscribe({
                if (helper is InstagramHelper) {
                    updateSocialInfo()
                    getProposal()
                    return@subscribe
                }
                if (it != null) {
                    showProgress()
                    infoManager.setConnectedNetworkCreds(name.name, it).subscribe({ creds ->
                        SDKEventUtil.trackRegistration()
                        setUp(creds, true)
                        hideProgress()
                    }, { error ->
                        hideProgress()
                        (context as BaseActivity).handleConnectionError(error, false)
                        // On error code 499 for Facebook, pages are still loaded with the login
                        // token and the page selector is opened.
                        if (name == Socials.Facebook && NetworkUtils.getNetworkError(error) == 499) {
                            loadFacebookPages(it.token!!, true)
                        }
                    })
                }
            }, {

            })
        }

        /**
         * Marks the row connected and shows the avatar and a short name. It also replaces the
         * click listener with an empty one, so tapping a connected row no longer starts a login.
         */
        fun setUp(creds: ConnectedNetworkCreds, fromLogin: Boolean = false) {
            isConnected = true
            // A network connected on this screen counts for checkConnectedPlatforms too.
            connectedSocials += name
            ui.vImage.imageResource = connectImage
            ui.vStatus.text = "connected"
            ui.vStatus.textColor = Color.BLACK

            Interactors.glide.loadCircleImage(creds.userInfo.avatarUrl, ui.vAvatar)
            ui.vAvatar.show()

            // Example: "Sam Lee" becomes "Sam", while "@sam" becomes an empty string because
            // splitting on '@' leaves an empty first part.
            ui.vName.text = creds.userInfo.fullName.split(' ', '@').first()

            ui.itemView.setOnClickListener { }

            // The page selector opens only when this setup comes straight after a login.
            if (name == Socials.Facebook) {
                loadFacebookPages(creds.token, fromLogin)
            }
        }

        /**
         * Casts helper to FacebookHelper, so it may only be called on the Facebook row, as both
         * callers do. A null page list returns early and leaves the page label hidden. Otherwise
         * the label shows the current page name, becomes visible and opens the helper's page
         * chooser on tap.
         */
        fun loadFacebookPages(token: String, openSelector: Boolean) {
            (helper as FacebookHelper).getPages(token)
                .scheduleIOUI()
                .subscribe({ pages ->
                    helper.pages = pages ?: return@subscribe
                    ui.vSpecific.text = helper.currentPageName

                    ui.vSpecific.setOnClickListener {
                        helper.openFacebookPages(context as Activity)
                    }

                    ui.vSpecific.visibility = View.VISIBLE

                    if (openSelector) {
                        helper.openFacebookPages(this@ASubmitCreative)
                    }
                }, {
                    hideProgress()
                    internetConnectionError()
                })
        }

        /**
         * Called after an RC_FB_PAGES result to relabel the row from the helper's selection.
         */
        fun setUpFacebookPage() {
            ui.vSpecific.text = (helper as FacebookHelper).currentPageName
        }

        /**
         * Passes every result the activity forwards on to this row's helper.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            helper.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Builds the screen with Anko. From top to bottom: a toolbar with back button, title and a
     * hidden Save text, a divider and an empty container. Below those come the wording text, the
     * four network rows and the Next button.
     */
    inner class AConnectSocialsUI(context: Context) : UIContainer() {

        override val itemView: FrameLayout

        lateinit var vBack: View
        lateinit var vContainer: View
        lateinit var vSocials: LinearLayout
        lateinit var vFacebookContainer: SocialView
        lateinit var vInstagramContainer: SocialView
        lateinit var vTwitterContainer: SocialView
        lateinit var vYoutubeContainer: SocialView
        lateinit var vPost: TextView
        lateinit var vContent: View
        lateinit var vSave: View

        init {
            itemView = AnkoContext.create(context).frameLayout {
                linearLayout {
                    orientation = LinearLayout.VERTICAL
                    frameLayout {
                        vBack = backButton()
                        toolbarTitle(R.string.connect_socials)
                        vSave = textViewMain {
                            setText(R.string.my_ads_save)
                            padding = dip(10)
                            // INVISIBLE hides the Save text while keeping its space in the
                            // toolbar.
                            visibility = View.INVISIBLE
                        }.lparams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT) {
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        }
                    }

                    dividerLightView()

                    vContainer = frameLayout { }

                    vContent = linearLayout {
                        orientation = LinearLayout.VERTICAL
                        textViewMain {
                            textSize = 14f
                            setPadding(dip(20), dip(0), dip(20), 0)
                            text = wording("W_CONNAC", getString(R.string.branded_content_wording))
                        }.lparams(matchParent, wrapContent) {
                            margin = dip(16)
                        }
                        vSocials = linearLayout {
                            orientation = LinearLayout.VERTICAL
                            horizontalPadding = dip(15)
                        }

                        // Each row gets a fresh helper; the cast here requires the context to be
                        // an Activity.
                        vFacebookContainer = SocialView(
                            context,
                            Socials.Facebook,
                            R.drawable.soc_con_fb_black,
                            R.drawable.soc_con_fb,
                            FacebookHelper(context as Activity)
                        )
                        // The row's ui.itemView, not the SocialView itself, is what joins the
                        // layout.
                        vSocials.addView(vFacebookContainer.ui.itemView)

                        vInstagramContainer = SocialView(
                            context,
                            Socials.Instagram,
                            R.drawable.soc_con_in_black,
                            R.drawable.soc_con_in,
                            InstagramHelper(context)
                        )
                        vSocials.addView(vInstagramContainer.ui.itemView)

                        vTwitterContainer = SocialView(
                            context,
                            Socials.Twitter,
                            R.drawable.soc_con_tw_black,
                            R.drawable.soc_con_tw,
                            TwitterHelper(context)
                        )
                        vSocials.addView(vTwitterContainer.ui.itemView)

                        vYoutubeContainer = SocialView(
                            context,
                            Socials.Youtube,
                            R.drawable.soc_con_yt_black,
                            R.drawable.soc_con_yt,
                            YoutubeHelper(context)
                        )
                        vSocials.addView(vYoutubeContainer.ui.itemView)

                        // A zero-height view with weight 1 takes the leftover height and pushes
                        // the Next button to the bottom.
                        view().lparams(matchParent, 0, 1f)

                        vPost = mainButtonOk {
                            setText(R.string.next_uppercase)
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Builds the launch intent with the post info, the custom-content flag read by
         * afterDraftPosted, and the use state read in onCreate.
         */
        fun newInstance(
            context: Context,
            useState: UseState,
            info: SponsorHubPostInfo,
            isCustomContent: Boolean = false
        ): Intent =
            Intent(context, ASubmitCreative::class.java)
                .putExtra(info)
                .putExtra(AOfferDetails.KEY_CUSTOM_CONTENT, isCustomContent)
                .putUseStateExtra(useState)!!

        /**
         * This must differ from 1 and PERFORM_MERGE_REQUEST, which onActivityResult uses for other results.
         */
        const val ACT_POST_VIDEO = 155
    }
}
