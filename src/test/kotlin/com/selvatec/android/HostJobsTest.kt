/*
 * Drives the SDK facade from a plain host activity against the backend that SdkTest runs, and
 * checks what each call leaves behind: started intents, backend state, listener calls and drawn
 * views. Most tests log in or initialise first, then wait for asynchronous work with waitFor or
 * settle. Tests that set global SDK state (referral, fonts, creators, listeners) clear it in
 * finally blocks so later tests don't inherit it. The helpers at the end wrap the activity-launch
 * and listener patterns the tests share, and deliverPush feeds a message into the push listener
 * service.
 */
package com.selvatec.android

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.selvatec.android.app.Interactors
import com.selvatec.android.datamodel.apiv2.settings.PersonalStateSettings
import com.selvatec.android.nativeAd.NativeAdManager
import com.selvatec.android.nativeAd.The8CloudNativeAdContent
import com.selvatec.android.nativeAd.The8CloudNativeAdListener
import com.selvatec.android.network.gcm.RegistrationIntentService
import com.selvatec.android.network.gcm.The8AppGCMListenerService
import com.selvatec.android.sdk.The8CloudEventListener
import com.selvatec.android.sdk.The8CloudFont
import com.selvatec.android.sdk.The8CloudSdk
import com.selvatec.android.sdk.The8CloudSdkBadgeListener
import com.selvatec.android.sdk.The8CloudSdkRequestListener
import com.selvatec.android.sdk.internal.SDKInternal
import com.selvatec.android.ui.activities.StartActivity
import com.selvatec.android.ui.sponsorHub.ANoPostCompleted
import com.selvatec.android.ui.sponsorHub.AOfferDetails
import com.selvatec.android.ui.sponsorHub.offerList.ASponsorTree
import com.selvatec.android.ui.sponsorHub.personalInfo.PersonalInfoActivity
import com.selvatec.android.ui.sponsorHub.settings.socialInfo.SocialInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The host app's jobs, each run through the facade as a host app calls it. */
class HostJobsTest : SdkTest() {

    @Test
    fun stateQueriesFollowTheBackend() {
        // Set before initSdk so the sign-in response carries the flag as disabled.
        backend.state.signIn.addProperty("native-ad-channel-enabled", false)
        initSdk()

        assertFalse(The8CloudSdk.isSdkNativeAdChannelEnabled())
        // The stand-in has unposted offers, so the SDK learns an offer was submitted.
        waitFor { The8CloudSdk.isAnyOfferSubmitted() }
    }

    @Test
    fun openOfferDetailsDirectlyAndByDeepLink() {
        logIn()
        // With an id, the facade goes straight to the details screen; loadedDetails then waits for
        // the offer the backend returns.
        The8CloudSdk.openOfferDetails(host, 101)
        assertEquals(1001L, loadedDetails().offer.id)
        // Without an offer id, both calls open the hub through StartActivity.
        The8CloudSdk.openOfferDetails(host, null)
        assertFalse(nextStarted(StartActivity::class.java).hasExtra(StartActivity.KEY_OFFER_ID))
        The8CloudSdk.openNoPostOffer(host, null, backend.rootUrl + "pages/product-104")
        assertFalse(nextStarted(StartActivity::class.java).hasExtra(StartActivity.KEY_NO_POST))

        // The deep link is stored first and used when the hub opens, which then goes on to that
        // campaign's details.
        The8CloudSdk.setDeepLink("host://sponsors?campaignId=103&campaignType=SubmitCreative")
        openHub(null)
        assertEquals(1003L, loadedDetails().offer.id)
    }

    @Test
    fun openNoPostOffer() {
        logIn()
        The8CloudSdk.openNoPostOffer(host, 104, backend.rootUrl + "pages/product-104")
        // Each screen has to be launched by hand, because Robolectric only records started intents
        // and does not start them.
        launch(StartActivity::class.java, nextStarted(StartActivity::class.java))
        launch(ASponsorTree::class.java, nextStarted(ASponsorTree::class.java))

        // The browser intent and the completion screen may arrive over several polls, so intents
        // are gathered until a view intent appears.
        val started = startedUntil { it.any { i -> i.action == Intent.ACTION_VIEW } }
        assertEquals(backend.rootUrl + "pages/track-104", started.first { it.action == Intent.ACTION_VIEW }.dataString)
        // The status changes asynchronously, so it is polled rather than asserted once.
        waitFor { backend.offerStatus(1004) == "Unpaid" }
        assertEquals("accepted", backend.offerList(1004))
        val completed = started.first { it.component?.className == ANoPostCompleted::class.java.name }
        // The completion page's HTML is loaded into a WebView, and the shadow records the last
        // data loaded, which is what the check reads.
        val page = launch(ANoPostCompleted::class.java, completed).get().findViewById<WebView>(com.the8app.sdk.R.id.info_content)
        waitFor { shadowOf(page).lastLoadDataWithBaseURL?.data?.contains("Sunny Bakery thanks you for offer 1004") == true }
    }

    @Test
    fun showSocialAccountsAndSettings() {
        // A non-default minimum price, so the save below shows whether it is kept or overwritten.
        backend.state.settings.getAsJsonObject("offer-preferences").addProperty("min-offer-price", 5.0)
        logIn(withYoutubeKey())
        The8CloudSdk.showSocialAccounts(host)
        val social = launch(SocialInfoActivity::class.java, nextStarted(SocialInfoActivity::class.java)).get()
        // The connected Twitter account shows its owner; the others offer to connect.
        waitFor { texts(social).containsAll(listOf("Jane", "Facebook", "Instagram", "Youtube")) }

        The8CloudSdk.showSettings(host)
        val settings = launch(PersonalInfoActivity::class.java, nextStarted(PersonalInfoActivity::class.java)).get()
        waitFor { "jane" in texts(settings) && "jane@example.com" in texts(settings) }
        // Each row stacks its header over its value.
        assertEquals(LinearLayout.VERTICAL, (viewWithText(settings.window.decorView, "jane")!!.parent as LinearLayout).orientation)
        // Saving the settings keeps the minimum offer price the backend holds.
        var saved = false
        // An empty settings object is saved; the assertion below shows that the backend's minimum
        // price survives the save.
        Interactors.shInfoManager.setPersonalState(PersonalStateSettings()).subscribe { saved = true }
        waitFor { saved }
        assertEquals(5.0, backend.state.settings.getAsJsonObject("offer-preferences").get("min-offer-price").asDouble, 0.0)
    }

    @Test
    fun contactSupport() {
        initSdk()
        val listener = RequestRecorder()
        // The listener is told of the start and then of the result, and done requires both calls.
        The8CloudSdk.feedbackSupport(host, listener)
        waitFor { listener.done }

        assertEquals(listOf("start", "result"), listener.calls)
        // The last started intent carries the contact page's URL.
        assertEquals(backend.rootUrl + "pages/contact-us", nextStarted()!!.dataString)
    }

    @Test
    fun readAndSetPushNotificationStatus() {
        initSdk()
        val read = RequestRecorder()
        The8CloudSdk.getPushNotificationStatus(read)
        waitFor { read.done }
        // The fresh profile reports notifications as on, so turning them off below is a visible
        // change.
        assertEquals(true, read.result)

        val set = RequestRecorder()
        The8CloudSdk.setPushNotificationStatus(false, set)
        waitFor { set.done }
        assertEquals(listOf("start", "result"), set.calls)
        // The change must reach the backend's profile, not only the local state.
        assertFalse(backend.profile.get("push-notification-enabled").asBoolean)
    }

    @Test
    fun badgeCheck() {
        initSdk()
        var appeared = false
        The8CloudSdk.registerBadgeListener(object : The8CloudSdkBadgeListener {
            override fun onBadgeAppear() {
                appeared = true
            }
        })
        // The listener is global to the SDK; clearing it in finally keeps a failed wait from
        // leaking it into other tests.
        try {
            The8CloudSdk.checkNotificationsAvailable()
            waitFor { appeared }
        } finally {
            The8CloudSdk.registerBadgeListener(null)
        }
    }

    @Test
    fun trackAdView() {
        initSdk()
        // Tracking is asynchronous, and the backend records each tracked view by campaign id.
        The8CloudSdk.trackAdViewed(102)
        waitFor { backend.trackedAdViews == listOf(102L) }
    }

    @Test
    fun nativeAdIsFetchedShownClickedAndTrackedOnce() {
        logIn()
        val ad = fetchNativeAds().first { it.offer.offerId == 101L }
        assertEquals("Acme Coffee: Share our autumn latte", ad.title)

        val view = TextView(host).apply { text = ad.title }
        // Tracking is expected once the view is put on screen through setContentView.
        NativeAdManager.registerNativeAdView(view, ad)
        host.setContentView(view)
        waitFor { backend.trackedAdViews == listOf(101L) }
        // A further layout plus 200 ms of settling must not track the same registration a second
        // time.
        view.requestLayout()
        settle(200)
        assertEquals(listOf(101L), backend.trackedAdViews)

        // Registered again, as a recycled row is, it is tracked again; a tracked ad's listeners leave the view tree.
        val tree = ViewTreeObserver::class.java
        // Calls the observer's non-public dispatch method by reflection to fire its scroll
        // listeners, as a real scroll would.
        fun scroll() = tree.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }.invoke(view.viewTreeObserver)
        // Counts the observer's global-layout and scroll listeners through its private fields, so
        // the counts can be compared before and after registering again.
        fun listeners() = listOf("mOnGlobalLayoutListeners", "mOnScrollChangedListeners").map {
            tree.getDeclaredField(it).apply { isAccessible = true }.get(view.viewTreeObserver)
                    ?.let { list -> list.javaClass.getDeclaredMethod("size").apply { isAccessible = true }.invoke(list) }
        }
        scroll()
        // The count is taken after a scroll has run the first registration's listeners.
        val before = listeners()
        NativeAdManager.registerNativeAdView(view, ad)
        view.requestLayout()
        waitFor { backend.trackedAdViews == listOf(101L, 101L) }
        scroll()
        // Equal counts mean the second registration, once tracked, left no listeners behind on the
        // view tree.
        assertEquals(before, listeners())

        // A click on the registered view opens the ad's offer details.
        view.performClick()
        assertEquals(1001L, loadedDetails().offer.id)
    }

    @Test
    fun installReferralIsSentAtTheNextLogIn() {
        // Called before initSdk so the referral is held for the first log-in request.
        The8CloudSdk.trackAppInstall(mapOf("af_c_id" to "campaign-7"))
        try {
            initSdk()
            assertEquals("campaign-7", backend.state.lastLogin!!.get("referral-campaign-id").asString)
            // Lets the log-in's follow-up counters request finish before the stand-in stops.
            waitFor { The8CloudSdk.isAnyOfferSubmitted() }
        } finally {
            // The referral id is global SDK state, and resetting it keeps it out of other tests'
            // log-ins.
            SDKInternal.referralId = null
        }
    }

    @Test
    fun customFontsAreUsedByTheTextViews() {
        logIn(withYoutubeKey())
        // The custom font is global, so it is set before the screen is launched and cleared
        // afterwards.
        The8CloudSdk.setCustomFont(The8CloudFont.BOLD, Typeface.MONOSPACE)
        try {
            The8CloudSdk.showSocialAccounts(host)
            val social = launch(SocialInfoActivity::class.java, nextStarted(SocialInfoActivity::class.java)).get()
            assertEquals(Typeface.MONOSPACE, viewWithText(social.window.decorView, "connect")!!.typeface)
        } finally {
            SDKInternal.customFonts.clear()
        }
    }

    @Test
    fun customContentCreatorRowStartsItsIntentWithTheCampaign() {
        logIn()
        The8CloudSdk.registerCustomContentCreator("Studio", Intent("host.app.CREATE"))
        try {
            The8CloudSdk.openOfferDetails(host, 103)
            val details = loadedDetails()
            // Accepting the offer brings up the creation options, among them a row for each
            // registered custom creator.
            details.ui.vAccept.performClick()
            waitFor { viewWithText(details.window.decorView, "Create with Studio") != null }
            viewWithText(details.window.decorView, "Create with Studio")!!.performClick()

            // The row starts the host's intent for a result and passes the campaign id as a long
            // extra.
            val started = shadowOf(details).nextStartedActivityForResult.intent
            assertEquals("host.app.CREATE", started.action)
            assertEquals(103L, started.getLongExtra("campaignId", 0))
        } finally {
            SDKInternal.customContentCreators.clear()
        }
    }

    @Test
    fun eventsListenerReceivesTheSdksEvents() {
        logIn()
        val events = mutableListOf<Pair<String, Bundle>>()
        The8CloudSdk.registerEventsListener(object : The8CloudEventListener {
            override fun onEvent(eventName: String, bundle: Bundle) {
                events += eventName to bundle
            }
        })
        try {
            val hub = openHub(null)
            waitFor { viewWithText(hub.window.decorView, "Share our autumn latte") != null }
            var item: View = viewWithText(hub.window.decorView, "Share our autumn latte")!!
            // The text view itself has no click handler, so the loop climbs to the list row that
            // has one.
            while (!item.hasOnClickListeners()) item = item.parent as View
            item.performClick()

            waitFor { events.any { it.first == "view_offer" } }
            val bundle = events.first { it.first == "view_offer" }.second
            // Event values arrive as strings, including the campaign id.
            assertEquals("101", bundle.getString("campaign_id"))
            assertEquals("SharePost", bundle.getString("campaign_type"))
        } finally {
            // Removes the global listener so events from later tests are not recorded.
            SDKInternal.eventsListener = null
        }
    }

    @Test
    fun registerForPush() {
        initSdk()
        // initSdk starts the registration service, but Robolectric only records the start, so the
        // test builds and runs the service itself.
        val start = shadowOf(app).nextStartedService
        assertEquals(RegistrationIntentService::class.java.name, start.component!!.className)
        Robolectric.buildService(RegistrationIntentService::class.java, start).create().startCommand(0, 1)

        waitFor { Interactors.preferences.gcmRegistered }
        assertTrue(Interactors.preferences.pushToken.isNotEmpty())
        // The token must reach the backend as well as local preferences.
        assertEquals(Interactors.preferences.pushToken, backend.state.pushToken)
    }

    @Test
    fun pushMessageShowsANotificationWhoseTapOpensTheNamedScreen() {
        logIn()
        // The message type given here is expected to lead to the payout tab.
        val tap = deliverPush("You earned $5 today", "8")

        // The tap intent is launched as it is, since it names the hub screen directly.
        val hub = launch(ASponsorTree::class.java, tap!!).get()
        assertEquals(ASponsorTree.TAB_PAYOUT, hub.findViewById<ViewPager>(com.the8app.sdk.R.id.pager).currentItem)
    }

    // --- helpers ---------------------------------------------------------------------------------

    /** The host app's screen, from which it calls the facade. */
    private val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /** The social accounts screen signs in to YouTube with the host's Google client id. */
    private fun withYoutubeKey() = sdkInfo().apply { youtubeKey = "host-app.apps.googleusercontent.com" }

    /** The next started offer details screen, once its offer has come from the stand-in. */
    private fun loadedDetails(): AOfferDetails {
        val details = launch(AOfferDetails::class.java, nextStarted(AOfferDetails::class.java)).get()
        // The Accept button stays disabled until the offer loads, so its becoming enabled marks
        // the load as done.
        waitFor { details.ui.vAccept.isEnabled }
        return details
    }

    /** Collects started activities until the condition holds on them. */
    private fun startedUntil(condition: (List<Intent>) -> Boolean): List<Intent> {
        val started = mutableListOf<Intent>()
        waitFor {
            // Drains every intent started since the last poll, because they may arrive across
            // several polls.
            generateSequence { nextStarted() }.forEach { started += it }
            condition(started)
        }
        return started
    }

    private fun fetchNativeAds(): List<The8CloudNativeAdContent> {
        var ads: List<The8CloudNativeAdContent>? = null
        NativeAdManager.getNativeAds(1, 2, object : The8CloudNativeAdListener {
            override fun ready(nativeAds: ArrayList<The8CloudNativeAdContent>) {
                ads = nativeAds
            }

            override fun error() {
                // A failed fetch throws from the callback instead of leaving ads null.
                throw AssertionError("native ads failed")
            }
        })
        waitFor { ads != null }
        return ads!!
    }

    class RequestRecorder : The8CloudSdkRequestListener {
        val calls = mutableListOf<String>()
        var result: Any? = null
        /**
         * Done after two calls: the start, then either the result or the error.
         */
        val done get() = calls.size > 1

        override fun onStart() {
            calls += "start"
        }

        override fun onResult(result: Any?) {
            this.result = result
            calls += "result"
        }

        override fun onError() {
            calls += "error"
        }
    }
}

/** Delivers a push message as the push service does; returns the shown notification's tap intent, or null. */
internal fun SdkTest.deliverPush(text: String?, type: String, campaignId: String? = null): Intent? {
    val manager = app.getSystemService(NotificationManager::class.java)
    // Clears earlier notifications so that singleOrNull sees only this message's notification.
    manager.cancelAll()
    val data = Intent().apply {
        // These extras mimic the push payload the listener service reads: sender, text, type and
        // an optional campaign.
        putExtra("from", "sender")
        text?.let { putExtra("Text", it) }
        putExtra("Cloud8Type", type)
        campaignId?.let { putExtra("CampaignId", it) }
    }
    Robolectric.buildService(The8AppGCMListenerService::class.java, data).create().startCommand(0, 1)
    // Lets pending work finish before the notification is read.
    settle(50)
    // Null when there is no notification or more than one.
    val notification = shadowOf(manager).allNotifications.singleOrNull() ?: return null
    if (text != null) assertEquals(text, shadowOf(notification).contentText)
    // The shadow of the PendingIntent exposes the intent it wraps.
    return shadowOf(notification.contentIntent).savedIntent
}
