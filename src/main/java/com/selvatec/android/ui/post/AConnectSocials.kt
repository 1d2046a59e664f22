/*
 * Runs the sponsorship step where the user connects the social accounts an offer asks for and then
 * submits the post. onCreate reads the post info and use state from the intent and shows one row
 * per preferred platform. updateSocialInfo then loads saved connections into those rows, and
 * tapping an unconnected row logs in through that row's helper and saves the credentials. The NEXT
 * button checks that enough listed platforms are connected, then opens a submit alert whose OK
 * result drives acceptOffer, uploadDraft and afterDraftPosted in that order. postInfo is shared
 * state: getProposal and acceptOffer replace its offer, and every later read of offer sees the new
 * value, while results from launched screens come back through onActivityResult keyed by request
 * code.
 */
package com.selvatec.android.ui.post

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.UseState
import com.selvatec.android.data.getUseStateExtra
import com.selvatec.android.data.putUseStateExtra
import com.selvatec.android.datamodel.apiv2.CampaignType
import com.selvatec.android.datamodel.apiv2.OfferInfo
import com.selvatec.android.datamodel.apiv2.SponsorsHubStatus
import com.selvatec.android.datamodel.apiv2.settings.ConnectedNetworkCreds
import com.selvatec.android.events.SDKEventUtil
import com.selvatec.android.extension.fromHtml
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.extension.backButton
import com.selvatec.android.extension.toolbarTitle
import com.selvatec.android.extension.textViewMain
import com.selvatec.android.extension.dividerLightView
import com.selvatec.android.extension.mainButtonOk
import com.selvatec.android.extension.hide
import com.selvatec.android.extension.show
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
import com.selvatec.android.ui.sponsorHub.SHSubmitAlertActivity
import com.selvatec.android.ui.sponsorHub.data.getPostInfoExtra
import com.selvatec.android.ui.sponsorHub.data.putExtra
import com.selvatec.android.ui.sponsorHub.data.SHInfoManager
import com.selvatec.android.ui.sponsorHub.data.SponsorHubPostInfo
import com.selvatec.android.ui.sponsorHub.onboarding.AHowToReturnInfo
import com.selvatec.android.ui.sponsorHub.onboarding.AOnboarding
import com.selvatec.android.ui.sponsorHub.settings.socialInfo.handleConnectionError
import com.selvatec.android.utils.NetworkUtils

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.margin
import org.jetbrains.anko.padding
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

class AConnectSocials : BaseActivity() {

    /**
     * Read from the intent in onCreate before anything touches offer or postItem; every getter
     * below goes through it, so reading them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var postInfo: SponsorHubPostInfo
    /**
     * Decides in afterDraftPosted whether the how-to-return screen may open, and is passed on to
     * ATapToPost.
     */
    lateinit var useState: UseState

    /**
     * Computed on each read rather than stored, so once getProposal or acceptOffer assigns
     * postInfo.offer, offer already returns the new value.
     */
    val postItem get() = postInfo.postItem
    val offer get() = postInfo.offer
    /**
     * Uses the creative's description only when postItem or its description is null; the result is
     * null when both are missing.
     */
    val description: String? get() = postItem?.description ?: offer.creative?.content?.description

    /**
     * Grows with each connected network every time updateSocialInfo succeeds and is not cleared
     * here; being a set, repeated reloads add no duplicates.
     */
    private var connectedSocials: Set<Socials> = emptySet()

    /**
     * These activity-level helpers are separate from the ones each SocialView row builds in
     * AConnectSocialsUI: facebookHelper here gets the token and pages from the activity's
     * loadFacebookPages and serves request code 1, while the Facebook row's own helper serves
     * FacebookHelper.RC_FB_PAGES.
     */
    private lateinit var instHelper: InstagramHelper
    private lateinit var facebookHelper: FacebookHelper
    private lateinit var twitterHelper: TwitterHelper
    private lateinit var youtubeHelper: YoutubeHelper

    /**
     * Source of the saved network credentials read by updateSocialInfo; each SocialView keeps its
     * own reference for saving new ones.
     */
    var infoManager : SHInfoManager = Interactors.shInfoManager

    lateinit var ui: AConnectSocialsUI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ui must exist before the click listeners and visibility changes below, which all reach
        // its views.
        ui = AConnectSocialsUI(this)
        setContentView(ui.itemView)

        ui.vBack.setOnClickListener { finish() }
        ui.vPost.setOnClickListener { onPostClicked() }

        facebookHelper = FacebookHelper(this)
        twitterHelper = TwitterHelper(this)
        youtubeHelper = YoutubeHelper(this)
        instHelper = InstagramHelper(this)

        // Both extras are written by newInstance; everything after this depends on postInfo, so
        // these reads must come before checkSocialNetworksNeeded.
        postInfo = intent.getPostInfoExtra()
        useState = intent.getUseStateExtra()

        checkSocialNetworksNeeded()

        // Filled in the order Facebook, Instagram, Twitter, Youtube, which fixes the order of
        // later loops over socialViews; updateSocialInfo needs the map filled, or it shows and
        // sets up no rows.
        socialViews[Socials.Facebook] = ui.vFacebookContainer
        socialViews[Socials.Instagram] = ui.vInstagramContainer
        socialViews[Socials.Twitter] = ui.vTwitterContainer
        socialViews[Socials.Youtube] = ui.vYoutubeContainer

        updateSocialInfo()

        if (!offer.isVideo()) ui.vYoutubeContainer.hide()
    }


    /**
     * Hides every row's itemView while the request runs. On success it marks each saved account's
     * row connected, then shows only rows for the offer's preferred platforms, so a connected
     * network the offer does not list stays hidden. A failed request leaves all rows hidden and
     * shows the connection error.
     */
    internal fun updateSocialInfo() {
        showProgress()
        for ((_, v) in socialViews) {
            v.ui.itemView.hide()
        }
        infoManager.getConnectedNetworks().subscribe (
                { networks ->
                    hideProgress()
                    for (netCred in networks.accounts) {
                        // Network strings are looked up with valueOf, so they must match a Socials
                        // name exactly, the same names the rows are keyed by.
                        connectedSocials += Socials.valueOf(netCred.network)

                        // The activity helper gets the Facebook token and loads its own page list,
                        // in addition to the row's setUp below, which loads pages into the row's
                        // helper.
                        if (netCred.network == "Facebook"){
                            facebookHelper.token = netCred.token
                            loadFacebookPages(netCred.token)
                        }
                        if (netCred.network == "Instagram"){
                            // Only the activity's Instagram helper is given the account; the
                            // Instagram row's helper does not receive it here.
                            instHelper.account = netCred
                        }
                        socialViews[Socials.valueOf(netCred.network)]?.setUp(netCred)
                    }
                    // Uses the same preferred platform names as checkSocialNetworksNeeded; a
                    // listed name with no row is skipped because the map lookup returns null.
                    for(net in postInfo.offer.additionalRequirements.preferredPlatforms) {
                        socialViews[Socials.valueOf(net)]?.ui?.itemView?.show()
                    }
                },
                {
                    hideProgress()
                    internetConnectionError()
                }
        )
    }

    /**
     * The submit alert opens only once checkPreferredPlatforms passes; its RESULT_OK comes back
     * under ACT_OPEN_ALERT and starts acceptOffer.
     */
    private fun onPostClicked() {
        if (!checkPreferredPlatforms()) {
            showLittleMoreDialog()
        } else startActivityForResult(Intent(this, SHSubmitAlertActivity::class.java), ACT_OPEN_ALERT)
    }

    // show only the networks the offer asks for
    private fun checkSocialNetworksNeeded() {
        // Sets only the starting visibility; updateSocialInfo hides all rows again and reshows the
        // preferred ones once connections load. Names are compared as exact strings, so an entry
        // with different casing leaves its row hidden.
        ui.vInstagramContainer.ui.itemView.visibility = if (offer.additionalRequirements.preferredPlatforms.contains("Instagram")) View.VISIBLE else View.GONE
        ui.vFacebookContainer.ui.itemView.visibility = if (offer.additionalRequirements.preferredPlatforms.contains("Facebook")) View.VISIBLE else View.GONE
        ui.vTwitterContainer.ui.itemView.visibility = if (offer.additionalRequirements.preferredPlatforms.contains("Twitter")) View.VISIBLE else View.GONE
        ui.vYoutubeContainer.ui.itemView.visibility = if (offer.additionalRequirements.preferredPlatforms.contains("Youtube")) View.VISIBLE else View.GONE
    }

    /**
     * Activity-level page loader for the Facebook row: stores the pages in facebookHelper, labels
     * the row with the selected page, and makes the label open FacebookPagesActivity under request
     * code 1. A null page list stops here and leaves the label untouched.
     */
    private fun loadFacebookPages(token: String){
        facebookHelper.getPages(token)
                .scheduleIOUI()
                .subscribe(
                        { facebookPages ->
                            facebookHelper.pages = facebookPages ?: return@subscribe
                            // When findPageById gives null, for example while no page is selected,
                            // the label reads Timeline.
                            val page = facebookPages.findPageById(facebookHelper.selectedPageId)

                            ui.vFacebookContainer.ui.vSpecific.text = page?.name ?: "Timeline"
                            ui.vFacebookContainer.ui.vSpecific.setOnClickListener {
                                // The index is looked up at tap time, so it follows any selection
                                // made after the pages loaded.
                                val pageIndex = facebookPages.findPageIndById(facebookHelper.selectedPageId)
                                startActivityForResult(FacebookPagesActivity.newIntent(this, facebookPages, pageIndex), 1)
                            }
                        },
                        {
                            internetConnectionError()
                        }
                )
    }

    /**
     * The four screen-level codes return early, so they never reach the rows or helpers below.
     * PERFORM_MERGE_REQUEST is handled whatever the result code: it reloads connections and re-fetches the offer.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == ACT_OPEN_ALERT && resultCode == Activity.RESULT_OK) {
            acceptOffer()
            return
        } else if (requestCode == ACT_POST_VIDEO && resultCode == Activity.RESULT_OK) {
            afterDraftPosted()
            return
        } else if (requestCode == PERFORM_MERGE_REQUEST) {
            updateSocialInfo()
            getProposal()
            return
        } else if (requestCode == PERFORM_POSTING && resultCode == Activity.RESULT_OK) {
            setResult(resultCode)
            finish()
            return
        }

        // Only results not consumed above get here, and every row and then three activity helpers
        // are handed each of them, whatever its request code.
        super.onActivityResult(requestCode, resultCode, data)
        socialViews.forEach { (_, view) ->
            view.onActivityResult(requestCode, resultCode, data)
        }

        // The Facebook row's selector returns under RC_FB_PAGES; the row rereads the page name
        // from its own helper.
        if (requestCode == FacebookHelper.RC_FB_PAGES && resultCode == Activity.RESULT_OK) {
            socialViews[Socials.Facebook]?.setUpFacebookPage()
        }

        facebookHelper.onActivityResult(requestCode, resultCode, data)
        twitterHelper.onActivityResult(requestCode, resultCode, data)
        youtubeHelper.onActivityResult(requestCode, resultCode, data)

        // Result of the FacebookPagesActivity opened by the activity-level loader. An index of -1,
        // also the default when the extra is absent, selects the timeline. Any other index picks
        // from facebookHelper.pages, so that list must still hold the entries it had when the
        // selector opened; e.g. index 2 sets selectedPageId to pages[2].id and shows
        // pages[2].name.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val index = data!!.getIntExtra("result", -1)
            if (index == -1) {
                facebookHelper.selectedPageId = null
                ui.vFacebookContainer.ui.vSpecific.text = "Timeline"
            } else {
                val id = facebookHelper.pages!!.pages[index].id
                facebookHelper.selectedPageId = id
                ui.vFacebookContainer.ui.vSpecific.text = facebookHelper.pages!!.pages[index].name
            }
        }
    }

    /**
     * Re-fetches the offer for the same campaign and replaces postInfo.offer. A nonzero id on the
     * returned offer ends this screen with a dialog: the accepted wording for Pending status,
     * completed for any other. An id of 0 keeps the user here. Called after merge results and
     * after Instagram logins.
     */
    fun getProposal() {
        showProgress()
        Interactors.api.client.getIncomingOfferByCampaignId(offer.campaignId)
                .scheduleIOUI()
                .subscribe(
                        {
                            hideProgress()
                            postInfo.offer = it
                            // offer already reads the fetched value here, since postInfo.offer was
                            // just replaced.
                            if (offer.id != 0L) {
                                if (offer.status == SponsorsHubStatus.Pending) {
                                    showAlreadyDoneDialog("accepted")
                                } else {
                                    showAlreadyDoneDialog("completed")
                                }
                                finish()
                            }
                        },
                        {
                            hideProgress()
                            internetConnectionError()
                        }
                )

    }

    /**
     * Passes at once when platformsRequired is 0. Otherwise at least platformsRequired of the
     * listed preferred platforms must be connected, as the dialog says. For example,
     * platformsRequired 1 with Instagram and Twitter listed passes with either row connected.
     */
    private fun checkPreferredPlatforms(): Boolean {
        if (offer.additionalRequirements.platformsRequired == 0) return true
        // Counts rows by their isConnected flag, not by visibility, and only for the four names
        // checked below; e.g. platformsRequired 2 with Instagram, Twitter and Facebook listed but
        // only Facebook connected gives 1, so the check fails and the dialog opens.
        var connected = 0
        if (offer.additionalRequirements.preferredPlatforms.contains("Instagram")) {
            if (ui.vInstagramContainer.isConnected) {
                connected++
            }
        }
        if (offer.additionalRequirements.preferredPlatforms.contains("Twitter")) {
            if (ui.vTwitterContainer.isConnected) {
                connected++
            }
        }
        if (offer.additionalRequirements.preferredPlatforms.contains("Facebook")) {
            if (ui.vFacebookContainer.isConnected) {
                connected++
            }
        }
        if (offer.additionalRequirements.preferredPlatforms.contains("Youtube")) {
            if (ui.vYoutubeContainer.isConnected) {
                connected++
            }
        }
        return connected >= offer.additionalRequirements.platformsRequired
    }

    private fun showLittleMoreDialog() {
        val ui = DoLittleMoreDialogUI(this)
        // The message is HTML turned into styled text; with platformsRequired 2 and Instagram and
        // Twitter listed, it shows the must-post line with 2 in bold, a blank line, then Instagram
        // and Twitter on separate lines.
        ui.vMessage.text = ("You <b>must</b> post to at least <b>${offer.additionalRequirements.platformsRequired}</b> " +
                "of these platforms" +
                "<br><br>" +
                offer.additionalRequirements.preferredPlatforms.joinToString("<br>")).fromHtml()

        val builder = AlertDialog.Builder(this)
        builder.setView(ui.itemView)
        val dialog = builder.create()

        // The button only dismisses, so the user stays on this screen to connect more rows.
        ui.vButton.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    /**
     * Runs after the submit alert returns RESULT_OK. A Pending offer is tracked and accepted
     * first, and the returned offer replaces postInfo.offer before uploadDraft; any other status
     * goes straight to uploadDraft. Progress stays up on success because uploadDraft carries it
     * on.
     */
    fun acceptOffer() {
        showProgress()
        if (offer.status == SponsorsHubStatus.Pending) {
            SDKEventUtil.trackAcceptedOffer(offer)
            Interactors.api.client.acceptSponsorOffer(offer.campaignId)
                    .scheduleIOUI()
                    .subscribe(
                            {
                                postInfo.offer = it
                                uploadDraft()
                            },
                            {
                                hideProgress()
                                internetConnectionError()
                            }
                    )
        } else uploadDraft()
    }

    /**
     * Requires postItem to be non-null, or !! throws. Video posts outside SponsorContent campaigns
     * go to AUploadVideoProgress, whose RESULT_OK returns as ACT_POST_VIDEO and leads to
     * afterDraftPosted; every other post is created through draftInteractor here and calls
     * afterDraftPosted directly. On failure progress is hidden and the connection error shown, and
     * the screen stays open.
     */
    fun uploadDraft() {
        showProgress()

        if (postItem!!.isVideo && postInfo.campaignType != CampaignType.SponsorContent) {
            startActivityForResult(AUploadVideoProgress.newIntent(this, postInfo), ACT_POST_VIDEO)
        } else {

            // Replaces the plain progress shown above with one labelled as uploading.
            showProgress(R.string.uploading_files)
            Interactors.draftInteractor.createPost(postItem!!, postInfo).scheduleIOUI()
                    .subscribe(
                            {
                                afterDraftPosted()
                            },
                            {
                                hideProgress()
                                internetConnectionError()
                            }
                    )
        }
    }

    /**
     * SponsorContent campaigns continue to ATapToPost; its RESULT_OK returns as PERFORM_POSTING,
     * which passes the result on and finishes. Other campaigns end here: optional listener notice,
     * RESULT_OK to the caller, finish, then follow-up screens.
     */
    fun afterDraftPosted() {
        if (postInfo.campaignType == CampaignType.SponsorContent) {
            startActivityForResult(ATapToPost.newInstance(this, useState, postInfo, 2),
                    PERFORM_POSTING)
        } else {
            // Only when newInstance was given isCustomContent true, and only if an SDK listener is
            // registered, does the listener receive the offer id, campaign id and the post's
            // source path.
            if(intent.getBooleanExtra(AOfferDetails.KEY_CUSTOM_CONTENT, false)){
                SDKInternal.offerAttachedListener?.apply {
                    onAttached(OfferInfo(offer.id, offer.campaignId, postItem?.sourcePath ?: ""))
                }
            }

            // finish() does not stop this method; the screens below are still started from this
            // activity after it is marked as finishing.
            setResult(RESULT_OK)
            finish()
            // Opens only for users who came from a native ad and have not yet seen it; the
            // onboarding check below is independent of this one.
            if (useState.comeFrom == UseState.COME_FROM_NATIVEAD && !Interactors.onboardingPreferences.isHowToReturnShowed()) {
                startActivity(AHowToReturnInfo.newInstance(this))
            }

            if (!Interactors.onboardingPreferences.isOnboardingShowed()) {
                startActivity(AOnboarding.newInstance(this))
            }

            // This confirmation is started on every non-SponsorContent path, after any of the
            // screens above.
            startActivity(AAlert.newInstance(this,
                    AAlert.AlertInfo(false,
                            "Your Post has been Submitted", "Please be patient while the brand reviews it. We will let you know as soon as the " +
                            "review process has been completed.\n\nWe will move this ${wording("W_SPONSS", "sponsorship")} " +
                            "to your ACCEPT tab.\n\nGOOD LUCK!", "DONE")))
        }
    }

    /**
     * Keyed by network in insertion order; declared down here but still initialized during
     * construction, before onCreate fills it.
     */
    private val socialViews = LinkedHashMap<Socials, SocialView>()

    /**
     * One connectable network row. Its visible layout is ui.itemView, which AConnectSocialsUI adds
     * to the list and updateSocialInfo hides and shows. isConnected starts false and only setUp
     * turns it true; nothing here turns it back.
     */
    @SuppressLint("ViewConstructor")
    inner class SocialView(
            context: Context,
            val name: Socials,
            val disconnectImage: Int,
            val connectImage: Int,
            val helper: SocialHelper) : FrameLayout(context) {

        var infoManager : SHInfoManager = Interactors.shInfoManager

        var isConnected = false

        val ui = AddSocialUI(context)

        // Starts every row not connected: red status, disconnected icon, the enum name as label,
        // avatar and page label hidden, and a tap that starts connect.
        init {
            ui.vStatus.text = "not connected"
            ui.vStatus.textColor = Color.RED
            isConnected = false
            ui.vImage.imageResource = disconnectImage
            ui.vName.text = name.name

            ui.itemView.setOnClickListener { connect() }

            ui.vAvatar.visibility = View.GONE
            ui.vSpecific.visibility = View.GONE
        }

        // Logs in through the row's helper. After an Instagram login nothing is saved here; the
        // screen reloads all connections and re-fetches the offer instead, which may close it.
        // Other networks save non-null credentials under the network's name and then call setUp
        // with fromLogin true; null credentials and login errors change nothing, the latter
        // through the empty handler.
        internal fun connect() {
            helper.login(true)
                    .subscribe(
                            { creds ->
                                if(helper is InstagramHelper){
                                    updateSocialInfo()
                                    getProposal()
                                    return@subscribe
                                }
                                if (creds != null) {
                                    showProgress()
                                    infoManager.setConnectedNetworkCreds(name.name, creds)
                                            .subscribe (
                                                    {
                                                        SDKEventUtil.trackRegistration()
                                                        setUp(it, true)
                                                        hideProgress()
                                                    },
                                                    {
                                                        hideProgress()
                                                        handleConnectionError(context as BaseActivity,
                                                                it, false)
                                                        // For Facebook, a save error whose network error
                                                        // code is 499 still loads pages with the login token
                                                        // and opens the page selector; creds.token must be
                                                        // non-null here or !! throws.
                                                        if (name == Socials.Facebook && NetworkUtils.getNetworkError(it) == 499) {
                                                            loadFacebookPages(creds.token!!, true)
                                                        }

                                                    })

                                }
                            },
                            {}
                    )
        }

        // Marks the row connected and shows the account, then swaps the row's tap for an empty
        // listener so a connected row no longer starts a login. fromLogin is true only from
        // connect, where it makes Facebook open the page selector at once; loads from
        // updateSocialInfo pass false.
        fun setUp(creds: ConnectedNetworkCreds, fromLogin: Boolean = false) {
            isConnected = true
            ui.vImage.imageResource = connectImage
            ui.vStatus.text = "connected"
            ui.vStatus.textColor = Color.BLACK

            Interactors.glide.loadCircleImage(creds.userInfo.avatarUrl, ui.vAvatar)
            ui.vAvatar.show()

            // Keeps the text before the first space or @; e.g. first last becomes first and
            // user@host becomes user.
            ui.vName.text = creds.userInfo.fullName.split(' ', '@').first()

            ui.itemView.setOnClickListener { }

            if (name == Socials.Facebook) {
                loadFacebookPages(creds.token, fromLogin)
            }
        }

        // Only the Facebook row calls this, and AConnectSocialsUI gives that row a FacebookHelper,
        // so the cast holds; on any other row it would throw ClassCastException. A null page list
        // returns early and the page label stays hidden.
        internal fun loadFacebookPages(token: String, openSelector: Boolean){
            (helper as FacebookHelper).getPages(token)
                    .scheduleIOUI()
                    .subscribe(
                            { facebookPages ->
                                helper.pages = facebookPages ?: return@subscribe

                                // After the cast, helper is treated as FacebookHelper for the rest
                                // of this block, which gives access to pages and currentPageName.
                                ui.vSpecific.text = helper.currentPageName

                                ui.vSpecific.setOnClickListener {
                                    helper.openFacebookPages(context as Activity)
                                }

                                ui.vSpecific.visibility = View.VISIBLE

                                // openSelector is true only after a fresh login, so reloads
                                // through updateSocialInfo do not pop the selector.
                                if (openSelector) {
                                    helper.openFacebookPages(this@AConnectSocials)
                                }
                            },
                            {
                                internetConnectionError()
                            }
                    )
        }

        // Called after the selector returns RESULT_OK under FacebookHelper.RC_FB_PAGES, reading
        // the page name the row's helper now holds.
        fun setUpFacebookPage() {
            ui.vSpecific.text = (helper as FacebookHelper).currentPageName
        }

        // Hands each remaining activity result to this row's helper, which is how logins started
        // by connect get their results back.
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            helper.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Builds the screen with Anko: a toolbar with back button, title and save label, a divider, an
     * empty vContainer, then the intro text, the four rows and the NEXT button. context must be an
     * Activity, or the cast given to the Facebook helper throws ClassCastException.
     */
    inner class AConnectSocialsUI(context: Context) : UIContainer() {

        override val itemView: FrameLayout

        lateinit var vContainer: View
        lateinit var vBack: View
        lateinit var vSave: View

        lateinit var vContent: View
        lateinit var vSocials : LinearLayout
        lateinit var vPost : TextView

        lateinit var vFacebookContainer: SocialView
        lateinit var vInstagramContainer: SocialView
        lateinit var vTwitterContainer: SocialView
        lateinit var vYoutubeContainer: SocialView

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
                            // Kept invisible rather than gone, so it still takes its space in the
                            // toolbar; nothing here makes it visible.
                            visibility = View.INVISIBLE
                        }.lparams {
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
                            text = wording("W_CONNAC",
                                    "This sponsorship requires you to post to the following social accounts. Make sure they are connected below.")
                        }.lparams(width = matchParent, height = wrapContent) {
                            margin = dip(16)
                        }

                        vSocials = linearLayout {
                            orientation = LinearLayout.VERTICAL
                            horizontalPadding = dip(15)
                        }

                        // Each row gets its own helper, separate from the activity's four, and
                        // rows are added in the same order onCreate registers them in socialViews.
                        vFacebookContainer = SocialView(context, Socials.Facebook, R.drawable.soc_con_fb_black, R.drawable.soc_con_fb,
                                FacebookHelper(context as Activity))
                        vSocials.addView(vFacebookContainer.ui.itemView)

                        vInstagramContainer = SocialView(context, Socials.Instagram, R.drawable.soc_con_in_black, R.drawable.soc_con_in,
                                InstagramHelper(context))
                        vSocials.addView(vInstagramContainer.ui.itemView)

                        vTwitterContainer = SocialView(context, Socials.Twitter, R.drawable.soc_con_tw_black, R.drawable.soc_con_tw,
                                TwitterHelper(context))
                        vSocials.addView(vTwitterContainer.ui.itemView)

                        vYoutubeContainer = SocialView(context, Socials.Youtube, R.drawable.soc_con_yt_black, R.drawable.soc_con_yt,
                            YoutubeHelper(context))
                        vSocials.addView(vYoutubeContainer.ui.itemView)

                        // spacing between socials container and button
                        view().lparams(width = matchParent, height = 0, weight = 1f)

                        // Wired to onPostClicked in onCreate.
                        vPost = mainButtonOk { setText(R.string.next_uppercase) }
                    }

                }
            }
        }

    }

    companion object {

        /**
         * Kept distinct from request codes 1 and PERFORM_MERGE_REQUEST, which onActivityResult also handles.
         */
        const val ACT_OPEN_ALERT = 154
        /**
         * Request code for the video upload screen; RESULT_OK leads to afterDraftPosted.
         */
        const val ACT_POST_VIDEO = 155
        /**
         * Request code for ATapToPost; RESULT_OK is passed to this screen's caller and the screen
         * finishes.
         */
        const val PERFORM_POSTING = 156

        /**
         * Packs the three extras that onCreate and afterDraftPosted read back; isCustomContent
         * defaults to false, which skips the listener call in afterDraftPosted.
         */
        fun newInstance(context: Context, useState: UseState, info: SponsorHubPostInfo, isCustomContent: Boolean = false):Intent {
            return Intent(context, AConnectSocials::class.java).putExtra(info).putExtra(AOfferDetails.KEY_CUSTOM_CONTENT, isCustomContent).putUseStateExtra(useState)!!
        }
    }

}
