/*
 * Drives the screen where a creator posts an accepted sponsor offer to each social network and
 * then fulfils the offer. On create it reads the post info and use state from the intent, accepts
 * a pending offer or goes straight to the draft upload, and loads the connected accounts; the
 * publication status call then decides which network rows show and how many postings are required.
 * Each SocialView row connects its network, then posts through a network screen, a server publish
 * call or the host app's Triller intent, and every success adds to postedSocials. Once
 * postedSocials matches the required count, the offer is fulfilled and the completion screen
 * opens.
 */
package com.selvatec.android.ui.post

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.UseState
import com.selvatec.android.data.getUseStateExtra
import com.selvatec.android.data.putUseStateExtra
import com.selvatec.android.datamodel.apiv2.CampaignType
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.datamodel.apiv2.SponsorsHubStatus
import com.selvatec.android.datamodel.apiv2.settings.ConnectedNetworkCreds
import com.selvatec.android.events.PostEvents
import com.selvatec.android.events.SDKEventUtil
import com.selvatec.android.extension.backButton
import com.selvatec.android.extension.dialogLayout
import com.selvatec.android.extension.dividerLightView
import com.selvatec.android.extension.hide
import com.selvatec.android.extension.mainButtonOk
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.extension.show
import com.selvatec.android.extension.textViewMain
import com.selvatec.android.extension.toolbarTitle
import com.selvatec.android.network.CreativeIdRequest
import com.selvatec.android.network.Overrides
import com.selvatec.android.network.PublicationState
import com.selvatec.android.network.PublishSponsorOfferRequest
import com.selvatec.android.network.PublishSponsorOfferTarget
import com.selvatec.android.sdk.internal.SDKInternal
import com.selvatec.android.sdk.internal.wording
import com.selvatec.android.socialNetworking.FacebookHelper
import com.selvatec.android.socialNetworking.InstagramHelper
import com.selvatec.android.socialNetworking.SocialHelper
import com.selvatec.android.socialNetworking.Socials
import com.selvatec.android.socialNetworking.TrillerHelper
import com.selvatec.android.socialNetworking.TwitterHelper
import com.selvatec.android.socialNetworking.YoutubeHelper
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.activities.UIContainer
import com.selvatec.android.ui.post.fb.APostFBStep1
import com.selvatec.android.ui.post.inst.APostInstStep1
import com.selvatec.android.ui.sponsorHub.AAlert
import com.selvatec.android.ui.sponsorHub.SHPostCompleteActivity
import com.selvatec.android.ui.sponsorHub.data.getPostInfoExtra
import com.selvatec.android.ui.sponsorHub.data.putExtra
import com.selvatec.android.ui.sponsorHub.data.SHInfoManager
import com.selvatec.android.ui.sponsorHub.data.SponsorHubPostInfo
import com.selvatec.android.ui.sponsorHub.onboarding.AOnboarding
import com.selvatec.android.socialNetworking.fb.AFBContentTool1

import java.util.Date

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import timber.log.Timber

/**
 * State is split between the offer data in postInfo, the accounts found in connectedSocials and
 * the networks already posted to in postedSocials; every completion path compares the last against
 * shouldBePostedNum.
 */
class ATapToPost : BaseActivity() {

    companion object {
        /**
         * Builds the launch intent: the step goes under KEY_STEP, and the post info and use state
         * go through the extension helpers that onCreate reads back with getPostInfoExtra and
         * getUseStateExtra. The !! asserts that putUseStateExtra hands back a non-null intent.
         */
        fun newInstance(context: Context, useState: UseState, info: SponsorHubPostInfo, step: Int): Intent {
            return Intent(context, ATapToPost::class.java).putExtra(KEY_STEP, step)
                    .putExtra(info)
                    .putUseStateExtra(useState)!!
        }

        /**
         * Shortcut for launching from a bare offer: it is wrapped in a new SponsorHubPostInfo and
         * the step is fixed at 2.
         */
        fun newInstance(context: Context, useState: UseState, offer: SponsorOffer): Intent {
            return newInstance(context, useState, SponsorHubPostInfo(offer), 2)
        }

        const val KEY_STEP = "k1"

        /**
         * Request code for the video upload screen that uploadDraft starts for video drafts.
         */
        const val ACT_POST_VIDEO = 155
    }

    var infoManager: SHInfoManager = Interactors.shInfoManager
    lateinit var useState: UseState

    internal lateinit var facebookHelper: FacebookHelper
    private lateinit var twitterHelper: TwitterHelper
    private lateinit var youtubeHelper: YoutubeHelper
    private lateinit var instHelper: InstagramHelper
    private lateinit var trillerHelper: TrillerHelper

    /**
     * Networks that getConnectedNetworks returned an account for; this set is only ever added to.
     */
    private var connectedSocials = setOf<Socials>()
    /**
     * Networks the offer is already published on, from the status call, the bus events or the
     * Triller check; as a set, a repeated event leaves its size, and so the completion check,
     * unchanged.
     */
    internal var postedSocials = setOf<Socials>()


    /**
     * Id of the draft created by uploadDraft; it stays 0 when there is no draft or the upload has
     * not finished, and respond sends it as it is.
     */
    var creativeId: Long = 0
    var showAcceptedMessage = false
    /**
     * Required number of postings. It starts far above the five networks so
     * checkSocialNetworksDone cannot complete the offer before updatePubStatus resets it to the
     * count of visible rows.
     */
    private var shouldBePostedNum = 10000
    lateinit var postInfo: SponsorHubPostInfo

    val offer
        get() = postInfo.offer

    val postItem: PostItem?
        get() = postInfo.postItem

    /**
     * Caption for posts: the draft's description when there is a draft with one, else the offer
     * creative's description, else null.
     */
    val description: String?
        get() {
            return postItem?.description ?: offer.creative?.content?.description
        }

    lateinit var ui: SHPostAcceptedOfferActivityUI
    /**
     * Keyed by network in insertion order; onCreate fills it, and the status refreshes and
     * onActivityResult walk all of its rows.
     */
    private val socialViews = LinkedHashMap<Socials, SocialView>()
    /**
     * Read from KEY_STEP, defaulting to 1 when the intent carries none.
     */
    var step: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog layout is handed to the base activity before setContentView, and both buttons
        // are wired before any data loads.
        ui = SHPostAcceptedOfferActivityUI(this)
        vDialogLayout = ui.vDialogLayout
        setContentView(ui.itemView)
        ui.vBack.setOnClickListener { finish() }
        ui.vPost.setOnClickListener { completeOffer() }

        // These helpers belong to the activity; each SocialView row builds its own helper
        // instances, so the Facebook page chosen here is kept apart from the row's helper.
        facebookHelper = FacebookHelper(this)
        twitterHelper = TwitterHelper(this)
        youtubeHelper = YoutubeHelper(this)
        instHelper = InstagramHelper(this)
        trillerHelper = TrillerHelper(this)

        postInfo = intent.getPostInfoExtra()
        useState = intent.getUseStateExtra()

        // An offer id of 0 is treated as no offer: the user gets a toast and the activity is asked
        // to close.
        if (postInfo.offer.id == 0L) {
            Toast.makeText(this, "Something wrong", Toast.LENGTH_SHORT).show()
            finish()
        }

        step = intent.getIntExtra(KEY_STEP, 1)

        socialViews[Socials.Facebook] = ui.vFacebookContainer
        socialViews[Socials.Instagram] = ui.vInstagramContainer
        socialViews[Socials.Twitter] = ui.vTwitterContainer
        socialViews[Socials.Youtube] = ui.vYoutubeContainer
        socialViews[Socials.Triller] = ui.vTrillerContainer

        // Youtube and Triller rows are hidden for offers that are not video; updatePubStatus later
        // sets row visibility again from the server's media type.
        if (!offer.isVideo()) {
            ui.vYoutubeContainer.hide()
            ui.vTrillerContainer.hide()
        }

        updateSocialInfo()

        // A pending offer must be accepted first, and acceptOffer uploads the draft once it
        // succeeds; any other status goes straight to the upload.
        if (offer.status == SponsorsHubStatus.Pending) {
            acceptOffer()
        } else {
            uploadDraft()
        }

        // While shouldBePostedNum still holds its start value, this call can only hide the post
        // button.
        checkSocialNetworksDone()
        // Each posted event for Facebook or Instagram marks that network, logs it, re-checks
        // completion and refreshes every row.
        rxBusSubscriber
                .subscribe(PostEvents.FacebookPosted::class) {
                    postedSocials += Socials.Facebook
                    SDKEventUtil.trackPostingToSocial(Socials.Facebook)
                    checkSocialNetworksDone()
                    for (s in socialViews.values) {
                        s.updateStatus()
                    }
                }

        rxBusSubscriber
                .subscribe(PostEvents.InstagramPosted::class) {
                    postedSocials += Socials.Instagram
                    SDKEventUtil.trackPostingToSocial(Socials.Instagram)
                    checkSocialNetworksDone()
                    for (s in socialViews.values) {
                        s.updateStatus()
                    }
                }
    }

    /**
     * Reloads the connected accounts and rebuilds the rows: all five are hidden first and stay
     * hidden until updatePubStatus decides which networks the offer supports.
     */
    internal fun updateSocialInfo() {
        showProgress()
        ui.vInstagramContainer.ui.itemView.hide()
        ui.vFacebookContainer.ui.itemView.hide()
        ui.vTwitterContainer.ui.itemView.hide()
        ui.vTrillerContainer.ui.itemView.hide()
        ui.vYoutubeContainer.ui.itemView.hide()

        infoManager.getConnectedNetworks().scheduleIOUI().subscribe({
            for (account in it.accounts) {
                // Socials.valueOf needs the server's network name to match an enum constant
                // exactly, such as "Facebook"; any other name throws.
                connectedSocials += Socials.valueOf(account.network)
                if (account.network == "Facebook") {
                    // The Facebook token goes to the activity's helper and starts the page load
                    // handled by ATapToPostFacebookPagesConsumer.
                    facebookHelper.token = account.token
                    loadFacebookPages(account.token)
                }
                if (account.network == "Instagram") {
                    instHelper.account = account
                }
                // Rows with a matching account switch to their connected state; rows without one
                // keep the connect button.
                socialViews[Socials.valueOf(account.network)]?.setUp(account)
            }
            // Triller is set up from its helper's own credentials whether or not an account came
            // back.
            socialViews[Socials.Triller]?.setUp(trillerHelper.createCreds())

            // The offer's own creative wins; the creativeId stored by uploadDraft is the fallback.
            // With both zero the sponsor's own content is posted and its status loads, unless a
            // draft is still to be uploaded: uploadDraft loads the status once it has its id.
            if (offer.creativeId != 0L) {
                updatePubStatus(offer.creativeId)
            } else if (creativeId != 0L || postItem == null) {
                updatePubStatus(creativeId)
            }

        }, {
            // On failure the progress is hidden and every row stays hidden.
            hideProgress()
            internetConnectionError()
        })
    }

    /**
     * Fetches what is already published for this offer and creative and which platforms it
     * supports, then recounts the required postings. Example: supportedPlatforms Instagram,
     * Facebook and Youtube with mediaType "image" shows two rows, hides Youtube and sets
     * shouldBePostedNum to 2.
     */
    private fun updatePubStatus(creativeId: Long) {
        val call = Interactors.api.client.getPublicationStatus(offer.id, creativeId)

        call.scheduleIOUI().subscribe({ response ->
            shouldBePostedNum = 0
            for (status in response.statuses) {
                if (status.state === PublicationState.Published) {
                    // Only the Published state counts; any other state leaves the network open to
                    // post.
                    postedSocials += Socials.valueOf(status.target.socialNetwork)
                }
            }

            for (s in socialViews.values) {
                s.updateStatus()
            }

            ui.vInstagramContainer.ui.itemView.visibility = if (response.supportedPlatforms.contains("Instagram")) {
                ++shouldBePostedNum
                View.VISIBLE
            } else View.GONE
            ui.vFacebookContainer.ui.itemView.visibility = if (response.supportedPlatforms.contains("Facebook")) {
                ++shouldBePostedNum
                View.VISIBLE
            } else View.GONE
            ui.vTwitterContainer.ui.itemView.visibility = if (response.supportedPlatforms.contains("Twitter")) {
                ++shouldBePostedNum
                View.VISIBLE
            } else View.GONE
            // Triller and Youtube count only when the media type is video, compared without regard
            // to case.
            ui.vTrillerContainer.ui.itemView.visibility = if (response.supportedPlatforms.contains("Triller") && response.mediaType.equals("Video", ignoreCase = true)) {
                ++shouldBePostedNum
                View.VISIBLE
            } else View.GONE
            ui.vYoutubeContainer.ui.itemView.visibility = if (response.supportedPlatforms.contains("Youtube") && response.mediaType.equals("Video", ignoreCase = true)) {
                ++shouldBePostedNum
                View.VISIBLE
            } else View.GONE
            hideProgress()
        }, {
            hideProgress()
            internetConnectionError()
        })
    }

    /**
     * Leaving after an acceptance but before completion shows an alert that the offer moved to the
     * accepted tab, with the days left from getDays; the paths that already completed or rechecked
     * the offer clear the flag first.
     */
    override fun finish() {
        if (showAcceptedMessage) {
            startActivity(AAlert.newInstance(this,
                    AAlert.AlertInfo(false, wording("W_SPACC1", "Sponsorship Accepted!"), wording("W_SPACC2", "We will move this offer to your ACCEPTED tab.") + "\n\nImportant: You have ${getDays(offer)} to submit your post for review.", "DONE")))
        }
        super.finish()
    }

    /**
     * Turns the time until the offer expires into text. The millisecond difference is divided as a
     * Long, so days is already whole and adding 0.3 never rounds it up: 2.9 days left gives 2,
     * then 2.3, then "2 days". A missing expiry date counts as now and gives "less than a day".
     */
    fun getDays(offer: SponsorOffer): String {
        val now = Date()
        val end = offer.expirationDate ?: now
        val days = ((end.time - now.time) / (1000 * 60 * 60 * 24)).toDouble()
        var daysText = ""
        val daysInt = (days + 0.3).toInt()
        when {
            daysInt == 0 -> daysText = "less than a day"
            daysInt == 1 -> daysText = "a day"
            else -> daysText = "$daysInt days"
        }
        return daysText
    }

    /**
     * Completes the offer on its own once every required network is posted: with 2 rows shown and
     * Facebook and Instagram in postedSocials, the sizes match and fulfilment starts. The post
     * button is visible only in that case.
     */
    internal fun checkSocialNetworksDone() {
        if (postedSocials.size == shouldBePostedNum) {
            ui.vPost.visibility = View.VISIBLE
            completeOffer()
        } else {
            ui.vPost.visibility = View.GONE
        }
    }

    /**
     * Any failure while loading pages is shown as a connection error.
     */
    private fun loadFacebookPages(token: String) {
        facebookHelper.getPages(token)
                .scheduleIOUI()
                .subscribe(ATapToPostFacebookPagesConsumer(this), { throwable -> internetConnectionError() })
    }


    /**
     * Opens the Facebook content tool only when the user has pages and the preferences say the
     * tool was not passed yet.
     */
    internal fun checkFacebookContentTool() {
        if (facebookHelper.hasPages() && !Interactors.preferences.isFacebookContentToolPassed) {
            startActivity(AFBContentTool1.newIntent(this))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PERFORM_MERGE_REQUEST refreshes connected accounts and re-checks the offer state, then returns before
        // the social helpers see the result.
        if (requestCode == PERFORM_MERGE_REQUEST) {
            updateSocialInfo()
            getProposal()
            return
        }
        super.onActivityResult(requestCode, resultCode, data)

        // Every row gets the result, whatever its request code, and passes it to its own helper.
        for ((_, value) in socialViews) {
            value.onActivityResult(requestCode, resultCode, data)
        }

        // A successful page pick shows the helper's current page name on the Facebook row.
        if (requestCode == FacebookHelper.RC_FB_PAGES && resultCode == RESULT_OK) {
            socialViews[Socials.Facebook]?.setUpFacebookPage()
        }

        // Request 1 is the Facebook page selector started from the page name that
        // ATapToPostFacebookPagesConsumer sets up; a "result" of -1 means no page was chosen and
        // posting goes to the timeline. Otherwise it indexes into the loaded page list.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The page index comes from the "result" extra; data is taken to be non-null on
            // RESULT_OK.
            val result = data!!.getIntExtra("result", -1)
            if (result == -1) {
                facebookHelper.selectedPageId = null
                ui.vFacebookContainer.ui.vSpecific.text = "Timeline"
            } else {
                // The index is used against the pages list loaded by the activity's
                // facebookHelper.
                val page = facebookHelper.pages!!.pages[result]
                facebookHelper.selectedPageId = page.id
                ui.vFacebookContainer.ui.vSpecific.text = page.name
            }
        }

        // REQUEST_DO_POST is the Triller posting intent started from SocialView.post; its returned
        // "postUrl" is sent to the server for verification.
        if (requestCode == TrillerHelper.REQUEST_DO_POST && resultCode == RESULT_OK) {
            val url = data!!.getStringExtra("postUrl")
            finishTrillerPosting(url)
        }
    }

    /**
     * Asks the server to verify the Triller post at postUrl. Only statuses whose network matches
     * Triller, ignoring case, are read: Published marks Triller as posted, and any other state
     * shows the server's message. Completion is re-checked either way.
     */
    fun finishTrillerPosting(postUrl: String) {
        showProgress("CHECKING TRILLER")
        Interactors.api.client.publishSponsorOffer(offer.id, PublishSponsorOfferRequest(listOf(PublishSponsorOfferTarget("Triller", shareUrl = postUrl))))
                .scheduleIOUI()
                .subscribe({
                    hideProgress()
                    for (status in it.statuses) {
                        if (status.target.network.equals(Socials.Triller.name, ignoreCase = true)) {
                            if (status.state === PublicationState.Published) {
                                postedSocials += Socials.Triller
                                SDKEventUtil.trackPostingToSocial(Socials.Triller)
                                socialViews[Socials.Triller]?.updateStatus()
                            } else {
                                Toast.makeText(this, status.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    checkSocialNetworksDone()
                }, {
                    hideProgress()
                    internetConnectionError()
                })
    }

    /**
     * Fulfils the offer on the server. On success it logs the event, opens onboarding if it was
     * never shown, opens the completion screen, clears the accepted alert and closes with
     * RESULT_OK; on failure it shows a generic error and logs it. The subscription goes to
     * registerSubscription.
     */
    private fun completeOffer() {
        showProgress()
        val disposable = Interactors.api.client.fulfilSponsorOffer(offer.id)
                .scheduleIOUI()
                .subscribe({ response ->
                    SDKEventUtil.trackOfferCompleted(offer)
                    if (!Interactors.onboardingPreferences.isOnboardingShowed()) {
                        startActivity(AOnboarding.newInstance(this))
                    }
                    // The use state is read again from this activity's intent, not taken from the
                    // useState field.
                    startActivity(SHPostCompleteActivity.newInstance(this, intent.getUseStateExtra(), offer.id))
                    showAcceptedMessage = false
                    setResult(RESULT_OK)
                    finish()
                }, {
                    hideProgress()
                    showError(R.string.error_something_wrong, null)
                    Timber.e(it, it.message)
                })
        registerSubscription(disposable)
    }


    /**
     * Builds the screen in code: a toolbar with back, title and a save label at the end, a
     * divider, an empty container, then a column with the description, one row per network, a
     * spacer and the post button.
     */
    inner class SHPostAcceptedOfferActivityUI(context: Context) : UIContainer() {

        lateinit var vBack: View
        lateinit var vSave: View
        lateinit var vContainer: View
        lateinit var vSocials: LinearLayout
        lateinit var vFacebookContainer: SocialView
        lateinit var vInstagramContainer: SocialView
        lateinit var vTwitterContainer: SocialView
        lateinit var vYoutubeContainer: SocialView
        lateinit var vTrillerContainer: SocialView
        lateinit var vPost: TextView
        lateinit var vContent: View
        lateinit var vDialogLayout: View

        override val itemView: FrameLayout = AnkoContext.create(context).frameLayout {
            linearLayout {
                orientation = LinearLayout.VERTICAL
                frameLayout {
                    vBack = backButton()
                    toolbarTitle(R.string.post, true)
                    vSave = textViewMain(SHPostAcceptedOfferSaveButton).apply {
                        layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        }
                    }
                }
                dividerLightView()
                vContainer = frameLayout { }
                vContent = linearLayout {
                    orientation = LinearLayout.VERTICAL
                    textViewMain(SHPostAcceptedOfferDescription).lparams(matchParent, wrapContent) {
                        margin = dip(16)
                    }
                    vSocials = linearLayout {
                        orientation = LinearLayout.VERTICAL
                        padding = dip(16)
                    }

                    // Rows are added in a fixed order: Facebook, Instagram, Twitter, Youtube,
                    // Triller. The context must be an Activity for the Facebook helper's cast.
                    vFacebookContainer = SocialView(context, Socials.Facebook, R.drawable.soc_con_fb_black, R.drawable.soc_con_fb, FacebookHelper(context as Activity))
                    vSocials.addView(vFacebookContainer.ui.itemView)
                    vInstagramContainer = SocialView(context, Socials.Instagram, R.drawable.soc_con_in_black, R.drawable.soc_con_in, InstagramHelper(context))
                    vSocials.addView(vInstagramContainer.ui.itemView)
                    vTwitterContainer = SocialView(context, Socials.Twitter, R.drawable.soc_con_tw_black, R.drawable.soc_con_tw, TwitterHelper(context))
                    vSocials.addView(vTwitterContainer.ui.itemView)
                    vYoutubeContainer = SocialView(context, Socials.Youtube, R.drawable.soc_con_yt_black, R.drawable.soc_con_yt, YoutubeHelper(context))
                    vSocials.addView(vYoutubeContainer.ui.itemView)
                    // Triller uses the same image for its connected and disconnected looks.
                    vTrillerContainer = SocialView(context, Socials.Triller, R.drawable.soc_con_tril, R.drawable.soc_con_tril, TrillerHelper(context))
                    vSocials.addView(vTrillerContainer.ui.itemView)

                    // This empty view has weight 1 and takes the spare height, which pushes the
                    // post button to the bottom.
                    view {

                    }.lparams(matchParent, 0, 1f)


                    vPost = mainButtonOk(SHPostAcceptedOfferNextButton)
                }
            }
            // Added last to the root FrameLayout, so the dialog layout draws above the content.
            vDialogLayout = dialogLayout()
        }
    }

    /**
     * One network row: it starts disconnected with a connect tap, becomes tap-to-post after setUp
     * and shows as posted once its network is in postedSocials. As an inner class it reads and
     * changes the activity's offer, creativeId and helpers directly.
     */
    @SuppressLint("ViewConstructor")
    inner class SocialView(context: Context, val name: Socials, disconnectImage: Int, val connectImage: Int, val helper: SocialHelper) : FrameLayout(context) {
        /**
         * Disconnected look: the enum name as label, with avatar, page and tap-to-post hidden and
         * connect shown.
         */
        val ui: AddSocialUIManual = AddSocialUIManual(context).apply {
            vImage.setImageResource(disconnectImage)
            vName.text = name.name
            itemView.setOnClickListener(SocialViewConnectClickListener(this@SocialView))
            vAvatar.visibility = View.GONE
            vSpecific.visibility = View.GONE
            vTapToPost.visibility = View.GONE
            vConnect.visibility = View.VISIBLE
        }

        var isConnected: Boolean = false
        internal var infoManager = Interactors.shInfoManager
        /**
         * Gives the listener classes this row creates access to the enclosing activity.
         */
        val tapToPost: ATapToPost get() = this@ATapToPost

        /**
         * Logs in through this row's own helper; the listener classes handle success and failure.
         */
        internal fun connect() {
            helper.login(true).subscribe(SocialViewConnectSuccess(this), SocialViewConnectError(this))
        }

        /**
         * Marks the row connected and swaps it to the tap-to-post look with the account's avatar
         * and short name.
         */
        fun setUp(creds: ConnectedNetworkCreds, fromLogin: Boolean = false) {
            isConnected = true
            ui.apply {
                vTapToPost.visibility = View.VISIBLE
                vConnect.visibility = View.GONE
                vImage.setImageResource(connectImage)
                Interactors.glide.loadCircleImage(creds.userInfo.avatarUrl, vAvatar)
                vAvatar.show()
                // Keeps the name up to the first space or @: "Ana Lee" gives "Ana", "ana@host"
                // gives "ana".
                vName.text = creds.userInfo.fullName.split(' ', '@').first()
                // A tap answers the offer with the draft, then posts; already posted networks ignore
                // further taps.
                itemView.setOnClickListener(SocialViewSetUpClickListener(this@SocialView))
                // A row whose network is already in postedSocials switches straight to posted.
                updateStatus()
            }
            // fromLogin is true only after a fresh login, so the page selector opens then;
            // restored accounts only show the chosen page.
            if (name == Socials.Facebook) {
                loadFacebookPages(creds.token, fromLogin)
            }
        }

        internal fun loadFacebookPages(token: String, openSelector: Boolean) {
            // The row shows the chosen page, and a tap on it opens the picker; after a fresh login the
            // picker opens at once. Its result returns with FacebookHelper.RC_FB_PAGES.
            (helper as FacebookHelper).getPages(token)
                    .scheduleIOUI()
                    .subscribe(SocialViewFacebookPagesLoaded(this, openSelector), SocialViewFacebookPagesError(this))
        }

        /**
         * Answers the incoming offer with the activity's creativeId, which is still 0 if no draft
         * was uploaded.
         */
        internal fun respond() {
            Interactors.api.client
                    .respondIncomingOffer(postInfo.offerId, postInfo.offer.campaignId, CreativeIdRequest(creativeId))
                    .scheduleIOUI()
                    .subscribe(SocialViewRespondSuccess(this), SocialViewRespondError(this))
        }

        /**
         * Starts posting for this row's network. Facebook and Instagram open their own screens;
         * Twitter and Youtube publish straight through the server; Triller hands off to the host
         * app's intent, whose result comes back through onActivityResult.
         */
        internal fun post() {
            showProgress()
            var requestList: MutableList<PublishSponsorOfferTarget> = mutableListOf()
            var url: String? = null
            when (name) {
                Socials.Facebook -> {
                    // With no page chosen on the activity's helper the screen opens without a
                    // page; otherwise the page id is passed on.
                    if (facebookHelper.selectedPageId == null) {
                        startActivity(APostFBStep1.newIntent(context, offer))
                    } else {
                        startActivity(APostFBStep1.newIntent(context, offer, facebookHelper.selectedPageId))
                    }
                }
                Socials.Instagram -> {
                    startActivity(APostInstStep1.newIntent(context, offer))
                }
                Socials.Twitter -> {
                    // Twitter gets the caption from description as an override; Youtube publishes
                    // with no overrides.
                    requestList.add(PublishSponsorOfferTarget("Twitter", overrides = Overrides(description = description)))
                    autoPost(requestList)
                }
                Socials.Youtube -> {
                    requestList.add(PublishSponsorOfferTarget("Youtube"))
                    autoPost(requestList)
                }
                Socials.Triller -> {
                    // The host app must set SDKInternal.trillerPostingIntent; without it only a
                    // toast shows.
                    val postingIntent = SDKInternal.trillerPostingIntent
                    if (postingIntent == null) {
                        Toast.makeText(this@ATapToPost, "Triller posting Intent not set", Toast.LENGTH_SHORT).show()
                    } else {
                        // The first theme media's URL is sent as the content, or null when the
                        // offer has no theme media.
                        val themeMedia = offer.themeMedia?.get(0)
                        if (themeMedia != null) {
                            url = themeMedia.url
                        }
                        // Extras are put on the same shared intent each time, so a later post
                        // replaces the earlier values under these keys.
                        postingIntent.putExtra("contentUrl", url)
                        postingIntent.putExtra("contentCaption", description)
                        postingIntent.putExtra("campaignId", offer.campaignId)
                        postingIntent.putExtra("offerId", offer.id)
                        this@ATapToPost.startActivityForResult(postingIntent, TrillerHelper.REQUEST_DO_POST)
                    }
                }
            }
        }

        /**
         * Publishes the given targets for this offer; the listener classes handle the response.
         */
        private fun autoPost(requestList: List<PublishSponsorOfferTarget>) {
            val call = Interactors.api.client.publishSponsorOffer(offer.id, PublishSponsorOfferRequest(requestList))
            call.scheduleIOUI().subscribe(SocialViewAutoPostSuccess(this), SocialViewAutoPostError(this))
        }

        /**
         * Only moves a row to posted: tap-to-post hides, posted shows and the tap listener is
         * replaced. This method never moves a row back.
         */
        fun updateStatus() {
            if (postedSocials.contains(name)) {
                ui.vTapToPost.visibility = View.GONE
                ui.vPosted.visibility = View.VISIBLE
                ui.itemView.setOnClickListener(SocialViewUpdateStatusClickListener)
            }
        }

        fun setUpFacebookPage() {
            ui.vSpecific.text = (helper as FacebookHelper).currentPageName
        }

        /**
         * Hands every result to this row's own helper, not to the activity's.
         */
        override fun onActivityResult(request: Int, result: Int, data: Intent?) {
            helper.onActivityResult(request, result, data)
        }
    }

    /**
     * Accepts a pending offer. The event is logged before the request; on success the returned
     * offer replaces the stored one, leaving the screen will show the accepted alert, and the
     * draft upload follows.
     */
    fun acceptOffer() {
        showProgress()
        SDKEventUtil.trackAcceptedOffer(offer)
        Interactors.api.client
                .acceptSponsorOffer(offer.campaignId)
                .scheduleIOUI()
                .subscribe({
                    showAcceptedMessage = true
                    postInfo.offer = it
                    uploadDraft()
                }, {
                    internetConnectionError()
                    hideProgress()
                })
    }


    /**
     * With no draft there is nothing to upload. Video drafts, except in SponsorContent campaigns,
     * go through the upload progress screen; other drafts are created here, and the new id loads
     * the publication status before the offer is refreshed.
     */
    fun uploadDraft() {
        val draft = postItem ?: return
        if (draft.isVideo && postInfo.campaignType != CampaignType.SponsorContent) {
            startActivityForResult(AUploadVideoProgress.newIntent(this, postInfo), ACT_POST_VIDEO)
            return
        }
        showProgress(R.string.uploading_files)
        val call = Interactors.draftInteractor.createPost(draft)
        call.scheduleIOUI().subscribe({
            creativeId = it.id
            updatePubStatus(creativeId)
            updateOffer()
        }, {
            internetConnectionError()
            hideProgress()
        })
    }

    /**
     * Reloads the offer by id and hides the progress on either outcome; this is where the draft
     * upload's progress ends.
     */
    fun updateOffer() {
        Interactors.api.client.getIncomingOffer(postInfo.offerId)
                .scheduleIOUI()
                .subscribe({
                    postInfo.offer = it
                    hideProgress()
                }, {
                    internetConnectionError()
                    hideProgress()
                })
    }

    /**
     * Re-reads the offer by campaign. Pending, GoingToPost and ChangeRequested leave the screen
     * open; Accepted, or any other status, shows that it was already done and closes with
     * RESULT_OK and no accepted alert.
     */
    fun getProposal() {
        showProgress()
        Interactors.api.client
                .getIncomingOfferByCampaignId(postInfo.offer.campaignId)
                .scheduleIOUI()
                .subscribe({ res ->
                    hideProgress()
                    postInfo.offer = res
                    when {
                        offer.status === SponsorsHubStatus.Pending || offer.status === SponsorsHubStatus.GoingToPost || offer.status === SponsorsHubStatus.ChangeRequested -> {
                        }
                        offer.status === SponsorsHubStatus.Accepted -> {
                            showAlreadyDoneDialog("accepted")
                            showAcceptedMessage = false
                            setResult(RESULT_OK)
                            finish()
                        }
                        else -> {
                            showAlreadyDoneDialog("completed")
                            showAcceptedMessage = false
                            setResult(RESULT_OK)
                            finish()
                        }
                    }
                }, {
                    hideProgress()
                    internetConnectionError()
                })
    }
}
