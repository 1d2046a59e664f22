package com.selvatec.android

import android.app.Dialog
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.selvatec.android.app.Interactors
import com.selvatec.android.backend.OfferState
import com.selvatec.android.ui.post.PostPhotoStoryActivity
import com.selvatec.android.ui.sponsorHub.AAlert
import com.selvatec.android.ui.sponsorHub.TimeRestrictPostingActivity
import com.selvatec.android.ui.sponsorHub.notifications.SHNotificationsActivity
import com.selvatec.android.ui.sponsorHub.offerList.AcceptedOffersAdapter
import com.selvatec.android.ui.sponsorHub.offerList.FAcceptedOffers
import com.selvatec.android.ui.sponsorHub.offerList.OfferListAdapter
import com.selvatec.android.ui.sponsorHub.onboarding.AConfirmGDPR
import com.selvatec.android.ui.sponsorHub.onboarding.AWalkthrough
import com.the8app.sdk.R
import com.google.gson.JsonObject
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** The rules the hub's jobs rest on: the gates before accepting, GDPR consent, and paging. */
class HubRulesTest : HubTest() {

    @Test
    fun postingTimeGateBeforeAcceptingASponsoredPost() {
        backend.state.lastPublishAt = Date()
        val details = details(101)
        details.findViewById<View>(R.id.aod_accept).performClick()
        val countdown = nextStarted(TimeRestrictPostingActivity::class.java)
        assertTrue(countdown.getStringExtra(TimeRestrictPostingActivity.KEY_DATE)!!.startsWith("00:59:"))
        assertEquals(OfferState.INCOMING, backend.offerList(1001))

        // Once the interval has passed, the same tap goes on to the post.
        backend.state.lastPublishAt = null
        details.findViewById<View>(R.id.aod_accept).performClick()
        nextStarted(PostPhotoStoryActivity::class.java)
    }

    @Test
    fun charityGateAsksForAPreferredCharityWhereTheRewardNeedsOne() {
        // An offer without impact or a donation to choose never asks.
        val product = details(103)
        product.findViewById<View>(R.id.aod_accept).performClick()
        waitFor { find(product.window.decorView, "Accept and post later") != null }
        assertFalse(backend.state.requestLog.any { it.contains("charities/preferred") })

        // An impact offer without a preferred charity asks for one first.
        val impact = details(102, init = false)
        impact.findViewById<View>(R.id.aod_accept).performClick()
        val ask = dialog(Dialog::class.java)
        assertTrue("Please select your favorite charity, so we can donate on your behalf." in texts(ask.window!!.decorView))
        assertNull(find(impact.window.decorView, "Accept and post later"))
        ask.dismiss()

        // With one stored, accepting goes on.
        backend.state.preferredCharityId = 301
        impact.findViewById<View>(R.id.aod_accept).performClick()
        waitFor { find(impact.window.decorView, "Accept and post later") != null }
        assertNull(nextStarted())
    }

    @Test
    fun offerStatusIsCheckedBeforeAccepting() {
        val details = details(103)
        backend.setOfferStatus(1003, "Accepted")
        details.findViewById<View>(R.id.aod_accept).performClick()
        assertTrue(nextStarted(AAlert::class.java).getStringExtra(AAlert.KEY_ALERT)!!.contains("already accepted"))

        backend.setOfferStatus(1003, "Expired")
        details.findViewById<View>(R.id.aod_accept).performClick()
        assertTrue(nextStarted(AAlert::class.java).getStringExtra(AAlert.KEY_ALERT)!!.contains("already completed"))
        assertNull(find(details.window.decorView, "Accept and post later"))
        assertEquals(OfferState.INCOMING, backend.offerList(1003))
    }

    @Test
    fun disagreeingWithGdprOrGoingBackKeepsTheUserOut() {
        val start = startOnboarding(sdkInfo().apply { isGDPRRequired = true })
        val walkIntent = nextStarted(AWalkthrough::class.java)
        val walk = launch(AWalkthrough::class.java, walkIntent).get()
        tapGo(walk)
        tap(dialog(Dialog::class.java).window!!.decorView, "CONTINUE")
        val gdprIntent = nextStarted(AConfirmGDPR::class.java)
        val gdpr = launch(AConfirmGDPR::class.java, gdprIntent).get()
        gdpr.findViewById<View>(R.id.acg_disagree).performClick()
        assertTrue(gdpr.isFinishing)
        shadowOf(walk).receiveResult(gdprIntent, shadowOf(gdpr).resultCode, null)
        assertFalse(walk.isFinishing)

        walk.onBackPressed()
        assertTrue(walk.isFinishing)
        shadowOf(start).receiveResult(walkIntent, shadowOf(walk).resultCode, null)
        assertTrue(start.isFinishing)
        settle()
        assertNull(nextStarted())
        assertFalse(Interactors.onboardingPreferences.isWalkthroughPassed())
        assertTrue(backend.state.tokens.isEmpty())
    }

    @Test
    fun acceptedOffersLoadPageByPageUntilAnEmptyPage() {
        // Page 2 then holds only offer 1017, which is no post: it adds no row.
        backend.state.offerById(1016)!!.list = OfferState.REMOVED
        val hub = openHub()
        hub.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val accepted = fragment<FAcceptedOffers>(hub)
        val row = rowWith(accepted, "Trail Shoes")
        val list = recycler(accepted)
        assertEquals(5 + 1, list.adapter!!.itemCount) // the first page and the loading row
        // Its post's image, blurred, is the row's background.
        val background = (list.getChildViewHolder(row) as AcceptedOffersAdapter.AcceptedOfferViewHolder).ui.vBackground
        waitFor { background.drawable != null }

        // Scrolling to the end loads page 1; later pages keep only posts.
        waitFor { (list.adapter!!.itemCount == 5 + 4 + 1).also { if (!it) list.scrollBy(0, list.height) } }
        // Page 2 answers while the list rests at its end: the empty page 3 is asked for with no scroll.
        synchronized(backend.state) { list.scrollBy(0, 100_000) }
        waitFor { (list.adapter as OfferListAdapter<*, *>).isAllContent }
        assertEquals(4, backend.state.requestLog.count { it == "GET /api/profiles/me/offers/accepted" })
        assertEquals(5 + 4, list.adapter!!.itemCount)
        rowOrNull(accepted, "NO SUCH ROW")
        assertEquals(4, backend.state.requestLog.count { it == "GET /api/profiles/me/offers/accepted" })
    }

    @Test
    fun notificationsLoadInPagesOfFiftyWhileFullPagesCome() {
        for (i in 1..60) backend.state.notifications += JsonObject().apply {
            addProperty("id", 100 + i); addProperty("is-read", false); addProperty("notification-type", "Ad")
            add("content", JsonObject().apply { addProperty("caption", "Extra $i") })
        }
        val hub = openHub()
        hub.findViewById<View>(R.id.button_notifications).performClick()
        val screen = launch(SHNotificationsActivity::class.java, nextStarted(SHNotificationsActivity::class.java)).get()
        val list = screen.findViewById<RecyclerView>(R.id.v_notifications)
        waitFor { list.adapter!!.itemCount == 50 }

        // The end of a full page asks for the next one; a short page is the last.
        list.scrollToPosition(45)
        settle(50)
        list.scrollBy(0, 10_000)
        waitFor { list.adapter!!.itemCount == 65 }
        val requests = backend.state.requestLog.count { it == "GET /api/notifications/Ad" }
        list.scrollBy(0, 100_000)
        settle()
        assertEquals(64, (list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
        assertEquals(requests, backend.state.requestLog.count { it == "GET /api/notifications/Ad" })
        assertEquals(65, list.adapter!!.itemCount)
    }
}
