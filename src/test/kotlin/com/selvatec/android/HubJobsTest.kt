/*
 * Drives user tasks inside the sponsor hub through the SDK's own activities and dialogs. The tasks
 * are onboarding with consent, browsing and refreshing the feed, accepting or declining an offer,
 * choosing a charity, the accepted list's remove, posting gate, resubmit and performance flows,
 * notifications and settings. Robolectric records started activities instead of running them, so
 * each step takes the started intent with nextStarted, launches it itself, and passes results back
 * with receiveResult in the order a real back stack would. HubTest holds the shared helpers: find
 * text in a view tree, tap the nearest clickable ancestor, scroll a list until a row appears, and
 * trigger pull-to-refresh.
 */
package com.selvatec.android

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.selvatec.android.app.Interactors
import com.selvatec.android.backend.OfferState
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.events.SponsorHubEvents.ShowOfferDetails
import com.selvatec.android.sdk.The8CloudSdk
import com.selvatec.android.sdk.The8CloudSdkInfo
import com.selvatec.android.ui.activities.StartActivity
import com.selvatec.android.ui.sponsorHub.AAlert
import com.selvatec.android.ui.sponsorHub.AOfferDetails
import com.selvatec.android.ui.sponsorHub.SHPostActionsFragment
import com.selvatec.android.ui.sponsorHub.TimeRestrictPostingActivity
import com.selvatec.android.ui.sponsorHub.notifications.SHNotificationsActivity
import com.selvatec.android.ui.sponsorHub.offerList.APerformance
import com.selvatec.android.ui.sponsorHub.offerList.ASponsorTree
import com.selvatec.android.ui.sponsorHub.offerList.FAcceptedOffers
import com.selvatec.android.ui.sponsorHub.offerList.FNewOffers
import com.selvatec.android.ui.sponsorHub.offerList.OfferListAdapter
import com.selvatec.android.ui.sponsorHub.onboarding.ACharity1
import com.selvatec.android.ui.sponsorHub.onboarding.ACharity2
import com.selvatec.android.ui.sponsorHub.onboarding.AConfirmGDPR
import com.selvatec.android.ui.sponsorHub.onboarding.AWalkthrough
import com.selvatec.android.ui.sponsorHub.onboarding.FWalkthroughType0
import com.selvatec.android.ui.sponsorHub.onboarding.FWalkthroughType1
import com.selvatec.android.ui.sponsorHub.onboarding.FWalkthroughType2
import com.selvatec.android.ui.sponsorHub.onboarding.FWalkthroughType3
import com.selvatec.android.ui.sponsorHub.onboarding.IntroData
import com.selvatec.android.ui.sponsorHub.onboarding.IntroDataList
import com.selvatec.android.ui.sponsorHub.settings.ASettings
import com.the8app.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** The user's jobs inside the sponsor hub, each run through the SDK's own screens against the backend stand-in. */
class HubJobsTest : HubTest() {

    @Test
    fun onboardingThroughEachIntroTypeWithGdprConsentOpensTheHub() {
        // Each intro type runs the whole flow afresh, because startOnboarding calls initSdk again.
        for (type in 0..3) {
            // isGDPRRequired makes the walkthrough lead on to AConfirmGDPR instead of straight
            // back.
            val start = startOnboarding(sdkInfo().apply { introType = type; introData = intro(); isGDPRRequired = true })
            // Else the badge count's second state callback (unposted offers) opens the hub a second time, later.
            Interactors.preferences.isAnyOfferSubmitted = true
            val walkIntent = nextStarted(AWalkthrough::class.java)
            val walk = launch(AWalkthrough::class.java, walkIntent).get()
            // Type 0 is expected to show 3 pages whatever the intro data is, while the other types
            // show intro().size, which is 2.
            assertEquals("type $type", if (type == 0) 3 else intro().size, tapGo(walk))
            tap(dialog(Dialog::class.java).window!!.decorView, "CONTINUE")
            val gdprIntent = nextStarted(AConfirmGDPR::class.java)
            val gdpr = launch(AConfirmGDPR::class.java, gdprIntent).get()
            waitFor { "Privacy Policy" in texts(gdpr).joinToString() }
            gdpr.findViewById<View>(R.id.acg_agree).performClick()
            // Results travel back up one level at a time: the consent OK goes to the walkthrough,
            // which finishes. The walkthrough's own result goes to StartActivity, which must then
            // start ASponsorTree.
            assertEquals(Activity.RESULT_OK, shadowOf(gdpr).resultCode)
            shadowOf(walk).receiveResult(gdprIntent, Activity.RESULT_OK, null)
            assertTrue(walk.isFinishing)
            shadowOf(start).receiveResult(walkIntent, shadowOf(walk).resultCode, null)
            nextStarted(ASponsorTree::class.java)
            assertTrue("type $type", Interactors.onboardingPreferences.isWalkthroughPassed())
        }
    }

    @Test
    fun browseNewOffersWithMotivationalPostsRefreshAndRewardHints() {
        val hub = openHub()
        val feed = fragment<FNewOffers>(hub)
        for (shown in listOf("Share our autumn latte", "Good light makes good posts.", "Show your refill habit", "Watch how others do it."))
            rowWith(feed, shown)

        // The cash offer shows its hint.
        tap(rowWith(feed, "Share our autumn latte"), "b")
        assertEquals("This is a cash offer", (shadowOf(app).latestPopupWindow.contentView as TextView).text)

        // Pull to refresh reads the stand-in again.
        backend.state.offerById(1001)!!.list = OfferState.DECLINED
        pull(feed.view!!.findViewById(R.id.my_offers_refresher))
        rowWith(feed, "Show your refill habit")
        assertEquals(null, rowOrNull(feed, "Share our autumn latte"))
    }

    @Test
    fun offerDetailsAcceptAndPostLaterOrDecline() {
        val hub = openHub()
        val feed = fragment<FNewOffers>(hub)

        // Accept the submit-creative offer and post later: the stand-in moves it to accepted.
        rowWith(feed, "Send us your best trail video").performClick()
        val details = launch(AOfferDetails::class.java, nextStarted(AOfferDetails::class.java)).get()
        // The details body is loaded through loadDataWithBaseURL, so the shadow web view's last
        // load holds the HTML.
        assertTrue(shadowOf(details.ui.vOfferDetails).lastLoadDataWithBaseURL.data.contains("Submit a video"))
        details.findViewById<View>(R.id.aod_accept).performClick()
        // The accept choices appear asynchronously, so the test waits for the option before
        // tapping it.
        waitFor { find(details.window.decorView, "Accept and post later") != null }
        tap(details.window.decorView, "Accept and post later")
        val alert = nextStarted(AAlert::class.java)
        // By the time AAlert has started, the backend must already list offer 1003 as accepted.
        assertEquals(OfferState.ACCEPTED, backend.offerList(1003))
        assertTrue(alert.getStringExtra(AAlert.KEY_ALERT)!!.contains("Sponsorship Accepted!"))

        // Decline another after the confirm dialog.
        rowWith(feed, "Share our autumn latte").performClick()
        val other = launch(AOfferDetails::class.java, nextStarted(AOfferDetails::class.java)).get()
        other.findViewById<View>(R.id.aod_decline).performClick()
        // The decline confirmation is an AppCompat AlertDialog, and its positive button confirms.
        dialog(androidx.appcompat.app.AlertDialog::class.java).getButton(Dialog.BUTTON_POSITIVE).performClick()
        waitFor { other.isFinishing }
        assertEquals("Declined", backend.offerStatus(1001))
    }

    @Test
    fun pickPreferredCharity() {
        val hub = openHub()
        val feed = fragment<FNewOffers>(hub)
        rowWith(feed, "Show your refill habit").performClick()
        val details = launch(AOfferDetails::class.java, nextStarted(AOfferDetails::class.java)).get()
        details.findViewById<View>(R.id.aod_accept).performClick()

        // No charity yet: the popup leads to the category and charity screens.
        tap(dialog(Dialog::class.java).window!!.decorView, "CONTINUE")
        val cat1 = nextStarted(ACharity1::class.java)
        val categories = launch(ACharity1::class.java, cat1).get()
        waitFor { "Education" in texts(categories) }
        tap(categories.window.decorView, "Environment")
        val cat2 = nextStarted(ACharity2::class.java)
        val charities = launch(ACharity2::class.java, cat2).get()
        waitFor { "Clean Seas" in texts(charities) }
        // The charity list is limited to the chosen category, so a charity from another category
        // must not appear.
        assertFalse("Read Together" in texts(charities))
        tap(charities.window.decorView, "Clean Seas")
        charities.findViewById<View>(R.id.ach2_save).performClick()
        waitFor { charities.isFinishing }
        // Saving must store charity 302 as the preferred charity on the backend.
        assertEquals(302L, backend.state.preferredCharityId)

        // The choice goes back up, and the offer is accepted on.
        shadowOf(categories).receiveResult(cat2, shadowOf(charities).resultCode, null)
        shadowOf(details).receiveResult(cat1, shadowOf(categories).resultCode, null)
        waitFor { find(details.window.decorView, "Accept and post later") != null }
    }

    @Test
    fun acceptedOffersRemoveResubmitPerformanceAndCountdown() {
        val hub = openHub()
        // Selecting tab 1 is what creates FAcceptedOffers, so it must come before the fragment
        // lookup.
        hub.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val accepted = fragment<FAcceptedOffers>(hub)

        // Remove: confirm, the stand-in refuses it, and a refresh leaves it out.
        tap(rowWith(accepted, "NOT SELECTED"), "TAP TO REMOVE")
        dialog(androidx.appcompat.app.AlertDialog::class.java).getButton(Dialog.BUTTON_POSITIVE).performClick()
        // The removal is confirmed by polling the backend's list for offer 1010.
        waitFor { backend.offerList(1010) == OfferState.REMOVED }
        pull(accepted.view!!.findViewById(R.id.my_posts_refresher))
        rowWith(accepted, "EXPIRED")
        assertEquals(null, rowOrNull(accepted, "NOT SELECTED"))

        // Posting-time gate from the list: too early opens the countdown screen.
        backend.state.lastPublishAt = Date()
        tap(rowWith(accepted, "ACCEPTED"), "TAP TO POST")
        val countdownScreen = launch(TimeRestrictPostingActivity::class.java, nextStarted(TimeRestrictPostingActivity::class.java))
        val countdown = countdownScreen.get()
        waitFor { texts(countdown).any { it.matches(Regex("00:59:\\d\\d")) } }
        // Closed, it stops counting.
        countdownScreen.pause().stop().destroy()
        settle(100)
        val left = texts(countdown)
        settle(1500)
        assertEquals(left, texts(countdown))

        // The next page comes with scrolling; resubmit a change request through the offer's details.
        tap(rowWith(accepted, "RESUBMIT"), "TAP TO POST")
        tap(dialog(Dialog::class.java).window!!.decorView, "Submit new post")
        val resubmit = nextStarted(AOfferDetails::class.java)
        // The resubmit intent must carry SOURCE_RESUBMIT and the offer JSON for campaign 112.
        assertEquals(ShowOfferDetails.SOURCE_RESUBMIT, resubmit.getIntExtra(AOfferDetails.KEY_SOURCE, -1))
        assertEquals(112L, offerIn(resubmit).campaignId)
        val again = launch(AOfferDetails::class.java, resubmit).get()
        waitFor { again.supportFragmentManager.fragments.any { it is SHPostActionsFragment } }

        // Performance of a completed offer.
        tap(rowWith(accepted, "COMPLETED"), "  PERFORMANCE")
        val performance = launch(APerformance::class.java, nextStarted(APerformance::class.java)).get()
        // lastLoadDataWithBaseURL stays null until the page loads, so the check uses safe calls.
        waitFor { shadowOf(performance.ui.vWebView).lastLoadDataWithBaseURL?.data?.contains("Performance of post 5006") == true }
    }

    @Test
    fun readNotificationsAndOpenTheOffer() {
        val hub = openHub()
        hub.findViewById<View>(R.id.button_notifications).performClick()
        val list = launch(SHNotificationsActivity::class.java, nextStarted(SHNotificationsActivity::class.java)).get()
        waitFor { texts(list).containsAll(listOf("Acme Coffee has a new offer for you", "Sunny Bakery asks for a change")) }
        // The funds-transfer notification must not be listed.
        assertFalse("Your funds were transferred" in texts(list))
        // Opening the list must mark every Ad-type notification on the backend as read.
        waitFor { backend.state.notifications.filter { it.get("notification-type").asString == "Ad" }.all { it.get("is-read").asBoolean } }

        // Tapping a notification goes through StartActivity, which must then start AOfferDetails
        // for campaign 101.
        tap(list.window.decorView, "Acme Coffee has a new offer for you")
        val start = nextStarted(StartActivity::class.java)
        launch(StartActivity::class.java, start)
        val details = nextStarted(AOfferDetails::class.java)
        assertEquals(101L, offerIn(details).campaignId)
    }

    @Test
    fun settingsBalancePushLinksHintAndDisconnect() {
        val hub = openHub()
        // Clearing the social accounts before opening settings makes the better-offers hint
        // appear.
        backend.state.socialAccounts.clear()
        hub.findViewById<View>(R.id.button_settings).performClick()
        val screen = launch(ASettings::class.java, nextStarted(ASettings::class.java))
        val settings = screen.get()
        waitFor { texts(settings).any { it == "Redeem balance: $42.50" } }

        // Push switch is stored on the stand-in.
        waitFor { settings.vNotificationSwitcher.isChecked }
        settings.vNotificationSwitcher.performClick()
        // Turning the switch off must update both the backend profile and the local preference.
        waitFor { !backend.profile.get("push-notification-enabled").asBoolean && !Interactors.preferences.notificationsEnabled }

        // Links open the stand-in's pages.
        settings.findViewById<View>(R.id.settings_terms_conditions).performClick()
        // The terms link starts an intent whose data URI ends with the backend's terms page path.
        waitFor { nextStarted()?.data?.toString()?.endsWith("pages/terms-and-conditions") == true }

        // Without social accounts the better-offers hint is there.
        waitFor { find(settings.window.decorView, "Get Better Offers") != null }
        settings.findViewById<View>(R.id.settings_better_offers_hint).performClick()
        val hint = dialog(Dialog::class.java)
        assertTrue("Get better offers" in texts(hint.window!!.decorView))
        hint.findViewById<View>(R.id.btn_got_it).performClick()
        assertFalse(hint.isShowing)

        // With one, disconnect: the session ends, a new one is logged in and the settings close.
        backend.state.socialAccounts += JsonObject().apply { addProperty("social-network", "Twitter") }
        // Pausing and resuming makes settings reload, so the newly added account shows the
        // disconnect button.
        screen.pause().resume()
        waitFor { settings.findViewById<View>(R.id.settings_disconnect).visibility == View.VISIBLE }
        val oldToken = Interactors.preferences.token
        settings.findViewById<View>(R.id.settings_disconnect).performClick()
        // This confirmation is the framework AlertDialog, not the AppCompat one.
        dialog(android.app.AlertDialog::class.java).getButton(Dialog.BUTTON_POSITIVE).performClick()
        waitFor { settings.isFinishing }
        // Disconnecting must issue a new token and remove the old one from the backend's token
        // set.
        assertNotEquals(oldToken, Interactors.preferences.token)
        assertFalse(oldToken in backend.state.tokens)
    }
}

/** The ways into the hub and finding and tapping what a screen shows, shared by the hub tests. */
abstract class HubTest : SdkTest() {
    /**
     * Two intro pages, which the non-zero intro types show one each.
     */
    fun intro() = IntroDataList().apply {
        add(IntroData(R.drawable.play_video, "One", "First page"))
        add(IntroData(R.drawable.play_video, "Two", "Second page"))
    }

    /**
     * Resets the walkthrough flag so that opening the hub routes through onboarding, then launches
     * the StartActivity that the hub opened.
     */
    fun startOnboarding(info: The8CloudSdkInfo): StartActivity {
        initSdk(info)
        Interactors.onboardingPreferences.setWalkthroughPassed(false)
        The8CloudSdk.openSponsorsHub(app, Intent.FLAG_ACTIVITY_NEW_TASK)
        return launch(StartActivity::class.java, nextStarted(StartActivity::class.java)).get()
    }

    /** An offer's details opened by campaign id through the facade, once the offer has loaded. */
    fun details(campaignId: Long, init: Boolean = true): AOfferDetails {
        // With init false, the caller's earlier initSdk setup is kept. Marking the walkthrough as
        // passed skips onboarding, and the enabled accept button means the offer has loaded.
        if (init) initSdk()
        Interactors.onboardingPreferences.setWalkthroughPassed(true)
        The8CloudSdk.openOfferDetails(Robolectric.buildActivity(Activity::class.java).setup().get(), campaignId)
        val details = launch(AOfferDetails::class.java, nextStarted(AOfferDetails::class.java)).get()
        waitFor { details.findViewById<View>(R.id.aod_accept).isEnabled }
        return details
    }

    /** Next until the last page, then Go; returns the number of pages. */
    fun tapGo(walk: AWalkthrough): Int {
        // Each walkthrough type has its own ui class with the same members, so the when picks the
        // matching one from the fragment at container 555.
        val ui = when (val f = walk.supportFragmentManager.findFragmentById(555)) {
            is FWalkthroughType0 -> f.ui
            is FWalkthroughType1 -> f.ui
            is FWalkthroughType2 -> f.ui
            is FWalkthroughType3 -> f.ui
            else -> throw AssertionError("no walkthrough page: $f")
        }
        // Clicking before the listener is attached would do nothing, so the helper waits for it.
        waitFor { ui.vButtonNext.hasOnClickListeners() }
        // Next is clicked only while it is visible, so the loop stops advancing once the last page
        // hides it. Ten clicks reach at most page 11.
        repeat(10) { if (ui.vButtonNext.visibility == View.VISIBLE) ui.vButtonNext.performClick() }
        assertEquals(View.VISIBLE, ui.vButtonGo.visibility)
        ui.vButtonGo.performClick()
        // currentItem is zero-based: with 2 pages, the last index is 1 and the helper returns 2.
        return ui.vPager.currentItem + 1
    }

    /**
     * first() throws NoSuchElementException when the activity holds no fragment of type T.
     */
    inline fun <reified T> fragment(activity: AppCompatActivity): T =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().first()

    fun recycler(fragment: Fragment): RecyclerView = fragment.view!!.findViewById(R.id.recycler_view)

    /**
     * Parses the offer JSON that was put in the KEY_OFFER extra.
     */
    fun offerIn(intent: Intent): SponsorOffer = Gson().fromJson(intent.getStringExtra(AOfferDetails.KEY_OFFER), SponsorOffer::class.java)

    fun rowWith(fragment: Fragment, text: String): View = rowOrNull(fragment, text) ?: throw AssertionError("no row shows \"$text\"")

    /** Scrolls down as a user would (pages load at the end) until a row shows this text, or the end is reached. */
    fun rowOrNull(fragment: Fragment, text: String): View? {
        val r = recycler(fragment)
        // Every search starts from the top, so an earlier search's scroll position does not hide
        // rows.
        r.scrollToPosition(0)
        var found: View? = null
        var last = -1 to -1
        var moved = System.currentTimeMillis()
        // Each poll checks the attached rows and otherwise scrolls a third of the height. The +1
        // keeps it moving even when the height is under 3 pixels. The search stops on a match, or
        // once the adapter has all its content and neither the offset nor the item count has
        // changed for a second, with 30 s as the outer limit.
        waitFor(30_000) {
            found = (0 until r.childCount).map { r.getChildAt(it) }.firstOrNull { text in texts(it) }
            if (found == null) r.scrollBy(0, r.height / 3 + 1)
            val now = r.computeVerticalScrollOffset() to r.adapter!!.itemCount
            if (now != last) { last = now; moved = System.currentTimeMillis() }
            val more = (r.adapter as? OfferListAdapter<*, *>)?.isAllContent == false
            found != null || !more && System.currentTimeMillis() - moved > 1000
        }
        return found
    }

    /** Calls the screen's refresh listener, as a pull gesture does, and waits until the refresh ends. */
    fun pull(refresher: SwipeRefreshLayout) {
        // SwipeRefreshLayout has no getter for its listener, so the private mListener field is
        // read by reflection. isRefreshing is set first so the wait below sees the refresh end.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        refresher.isRefreshing = true
        (field.get(refresher) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { !refresher.isRefreshing }
    }

    /** The visible view showing this text. */
    fun find(root: View, text: String): View? = when {
        // An invisible view is skipped together with its whole subtree, and a TextView matches
        // only when its full text is equal.
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    /** Taps the view showing this text: it, the nearest parent that takes the tap, or its list item. */
    fun tap(root: View, text: String) {
        // Climbs from the found view until a view has a click listener; a parent that is an
        // AdapterView gets an item click instead. The cast fails at a root parent that is not a
        // View.
        var v = find(root, text) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        while (!v.hasOnClickListeners()) {
            val parent = v.parent
            if (parent is AdapterView<*>) { parent.performItemClick(v, parent.getPositionForView(v), 0); return }
            v = parent as View
        }
        v.performClick()
    }
}
