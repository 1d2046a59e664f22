/*
 * Exercises what a host app relies on: when the badge listener fires, which screen a push opens,
 * how native ads parse and route clicks, that a second progress or error dialog replaces the
 * first, two file-helper edge cases, and that failed requests reach each listener's error
 * callback. Each test changes backend.state or Interactors.preferences directly, triggers an SDK
 * call, and then waits for a visible effect such as a logged request, a started intent, a toast or
 * a dialog. No test shares state with another except through these two objects.
 */
package com.selvatec.android

import android.app.Activity
import android.view.View
import com.selvatec.android.app.Interactors
import com.selvatec.android.backend.OfferState
import com.selvatec.android.nativeAd.NativeAdManager
import com.selvatec.android.nativeAd.The8CloudNativeAdContent
import com.selvatec.android.nativeAd.The8CloudNativeAdListener
import com.selvatec.android.sdk.The8CloudSdk
import com.selvatec.android.sdk.The8CloudSdkBadgeListener
import com.selvatec.android.ui.activities.StartActivity
import com.selvatec.android.ui.payout.APayoutMain
import com.selvatec.android.ui.sponsorHub.AOfferDetails
import com.selvatec.android.ui.sponsorHub.offerList.ASponsorTree
import com.selvatec.android.ui.sponsorHub.onboarding.AWalkthrough
import com.selvatec.android.utils.FileUtils
import com.selvatec.android.utils.ImageUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The rules the host jobs rest on. */
class HostRulesTest : SdkTest() {

    @Test
    fun badgeAppearsForIncomingUnpostedOrPaidOffersButNotForIncomingOnlyInTriller() {
        initSdk()
        // Counts every onBadgeAppear call; badge() compares the count before and after each check
        // instead of resetting it.
        var appeared = 0
        The8CloudSdk.registerBadgeListener(object : The8CloudSdkBadgeListener {
            override fun onBadgeAppear() {
                appeared++
            }
        })
        // Takes a snapshot of how many counter requests were logged, so the wait ends only once
        // this check's own request is in the log. The 200 ms settle gives the listener time to
        // fire after the response, and the result is true only if the count grew during this call.
        fun badge(): Boolean {
            val before = appeared
            val asked = backend.state.requestLog.count { it.endsWith("offers/counters") }
            The8CloudSdk.checkNotificationsAvailable()
            // The log is read under the backend.state lock, the same lock moveOffers writes under.
            waitFor { synchronized(backend.state) { backend.state.requestLog.count { it.endsWith("offers/counters") } } > asked }
            settle(200)
            return appeared > before
        }
        // Reassigns the list of every offer in `from` that matches `which`, which matches all by
        // default. For example, moveOffers(REMOVED, ACCEPTED) { it.status == "Paid" } brings back
        // only the paid offers.
        fun moveOffers(from: String, to: String, which: (OfferState) -> Boolean = { true }) = synchronized(backend.state) {
            backend.state.offers.filter { it.list == from && which(it) }.forEach { it.list = to }
        }
        try {
            // Only new offers (incoming 5, nothing unposted or paid).
            moveOffers(OfferState.ACCEPTED, OfferState.REMOVED)
            assertTrue(badge())
            // Triller shows no incoming tab, so new offers alone raise no badge there.
            Interactors.preferences.the8CloudSdkInfo = Interactors.preferences.the8CloudSdkInfo.apply { design = 1 }
            assertFalse(badge())
            // A paid offer raises it in Triller too.
            moveOffers(OfferState.REMOVED, OfferState.ACCEPTED) { it.status == "Paid" }
            assertTrue(badge())
            // Nothing new, unposted or paid: no badge.
            Interactors.preferences.the8CloudSdkInfo = Interactors.preferences.the8CloudSdkInfo.apply { design = 0 }
            // Clearing incoming and then accepted, with design back to 0, leaves no incoming,
            // unposted or paid offer.
            moveOffers(OfferState.INCOMING, OfferState.DECLINED)
            moveOffers(OfferState.ACCEPTED, OfferState.REMOVED)
            assertFalse(badge())
        } finally {
            // Runs even when an assertion fails, so the counting listener does not stay registered
            // after this test.
            The8CloudSdk.registerBadgeListener(null)
        }
    }

    @Test
    fun pushOpensTheScreenItsTypeNames() {
        logIn()
        // Returns the started screen's simple class name and its start tab, or -1 when there is no
        // tab extra, for example ("ASponsorTree", 1). The !! fails the test when a push yields no
        // intent.
        fun routed(type: String, campaignId: String? = null) = deliverPush("news", type, campaignId)!!.let {
            it.component!!.className.substringAfterLast('.') to it.getIntExtra(ASponsorTree.KEY_START_TAB, -1)
        }

        // A new offer goes through StartActivity with its campaign id.
        val newOffer = deliverPush("New offer", "0", "101")!!
        assertEquals(StartActivity::class.java.name, newOffer.component!!.className)
        assertEquals(101L, newOffer.getLongExtra(StartActivity.KEY_OFFER_ID, 0))
        // An offer the backend no longer has opens nothing, and says so.
        launch(StartActivity::class.java, deliverPush("New offer", "0", "999")!!)
        waitFor { ShadowToast.getTextOfLatestToast() == "Error" }
        assertNull(nextStarted())
        // Offer progress opens the accepted tab, new offers and unknown types the feed.
        for (type in listOf("1", "2", "3", "4", "5", "6", "7", "9", "10")) assertEquals(type, "ASponsorTree" to 1, routed(type))
        for (type in listOf("13", "", "99")) assertEquals(type, "ASponsorTree" to 0, routed(type))
        // Money opens the payout tab, or the payout screen when the host hides that tab.
        for (type in listOf("8", "11", "12")) assertEquals(type, "ASponsorTree" to 2, routed(type))
        // With the payout tab hidden, type "8" must open APayoutMain instead of ASponsorTree.
        Interactors.preferences.the8CloudSdkInfo = Interactors.preferences.the8CloudSdkInfo.apply { showPayoutTab = false }
        assertEquals(APayoutMain::class.java.simpleName, routed("8").first)

        // No text, or notifications turned off: nothing is shown.
        assertNull(deliverPush(null, "1"))
        Interactors.preferences.notificationsEnabled = false
        assertNull(deliverPush("news", "1"))
    }

    @Test
    fun nativeAdsParseIntoTheirOffersAndOpenTheirKindOfScreen() {
        logIn()
        // ads stays null until ready runs. error() is left empty, so a failure keeps the wait
        // below from ending.
        var ads: List<The8CloudNativeAdContent>? = null
        NativeAdManager.getNativeAds(1, 2, object : The8CloudNativeAdListener {
            override fun ready(nativeAds: ArrayList<The8CloudNativeAdContent>) {
                ads = nativeAds
            }

            override fun error() {}
        })
        waitFor { ads != null }

        // One creative per new offer, pointing at its campaign.
        assertEquals(listOf(101L, 102L, 103L, 104L, 105L), ads!!.map { it.offer.offerId })
        assertEquals(listOf(false, false, false, true, true), ads!!.map { it.offer.isNoPostOffer })
        val freebie = ads!![3]
        assertEquals("Sunny Bakery: 20% off your next order", freebie.title)
        assertEquals("Tap to get your code", freebie.text)
        assertEquals(backend.rootUrl + "pages/track-104", freebie.offer.productUrl)
        assertTrue(freebie.imageUrl!!.startsWith(backend.rootUrl))

        // A no-post ad is accepted through StartActivity; another opens its details.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Registers a fresh View on a plain host activity with the ad and clicks it, the way a
        // host's ad view would be tapped.
        fun click(ad: The8CloudNativeAdContent) = View(host).also { NativeAdManager.registerNativeAdView(it, ad) }.performClick()
        click(freebie)
        val noPost = nextStarted(StartActivity::class.java)
        // The no-post extra is a string that must contain the campaign id 104.
        assertTrue(noPost.getStringExtra(StartActivity.KEY_NO_POST)!!.contains("104"))
        click(ads!![0])
        assertEquals(101L, nextStarted(AOfferDetails::class.java).getLongExtra(AOfferDetails.KEY_OFFER_ID, 0))
    }

    @Test
    fun aShownProgressOrErrorGivesWayToTheNextOne() {
        val hub = openHub()
        waitFor { "Share our autumn latte" in texts(hub) }
        val walkthrough = launch(AWalkthrough::class.java, AWalkthrough.newIntent(app)).get()
        // Covers all four combinations of screen and dialog kind: hub or walkthrough, progress or
        // error.
        val shows = listOf<(String) -> Unit>({ hub.showProgress(it) }, { hub.showError(it, null) },
                { walkthrough.showProgress(it) }, { walkthrough.showError(it, null) })
        for (show in shows) {
            show("first")
            settle(50)
            show("second")
            settle(50)
            // The latest dialog must be showing with the second text, so each second call has to
            // take over from the first.
            val shown = ShadowDialog.getLatestDialog()
            assertTrue(shown.isShowing && "second" in texts(shown.window!!.decorView))
        }
    }

    @Test
    fun fileHelpersReportAFailedDownloadAndTakeAnUnknownType() {
        var failed = false
        // The file does not exist on the backend, so only the error consumer runs and sets failed.
        FileUtils.createDownloadFileObservable(backend.rootUrl + "missing.jpg", app).subscribe({}, { failed = true })
        waitFor { failed }
        // An unknown MIME type must still yield a temp path.
        assertNotNull(ImageUtils.getTempPath(app, "application/x-unknown"))
    }

    @Test
    fun failedRequestsReachOnError() {
        initSdk()
        // The backend is shut down before any call, so every request below fails.
        backend.shutdown()
        val support = HostJobsTest.RequestRecorder()
        val read = HostJobsTest.RequestRecorder()
        val set = HostJobsTest.RequestRecorder()
        var adsFailed = false
        The8CloudSdk.feedbackSupport(app, support)
        The8CloudSdk.getPushNotificationStatus(read)
        The8CloudSdk.setPushNotificationStatus(false, set)
        NativeAdManager.getNativeAds(1, 2, object : The8CloudNativeAdListener {
            override fun ready(nativeAds: ArrayList<The8CloudNativeAdContent>) {}
            override fun error() {
                adsFailed = true
            }
        })
        waitFor { support.done && read.done && set.done && adsFailed }

        // Each recorder must see exactly a start followed by an error, in that order.
        for (listener in listOf(support, read, set)) assertEquals(listOf("start", "error"), listener.calls)
        // A failure must not start any screen.
        assertNull(nextStarted())
    }
}
