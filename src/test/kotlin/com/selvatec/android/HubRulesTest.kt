/*
 * Drives the sponsor hub's screens under Robolectric against a backend whose state the tests edit
 * directly, then checks which activity starts next, what text, dialogs or toasts appear and which
 * requests reach the backend's request log. A test sets backend state, opens a screen through the
 * helpers inherited from HubTest, taps views by id or visible text, and waits with waitFor or
 * settle before asserting. Some steps run inside synchronized(backend.state) so that a scroll,
 * pause or launch happens before the backend's answer arrives. Taking the session tokens out of
 * the state makes later requests be refused until they are put back.
 */
package com.selvatec.android

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.selvatec.android.app.Interactors
import com.selvatec.android.backend.OfferState
import com.selvatec.android.sdk.The8CloudSdk
import com.selvatec.android.sdk.internal.Wordings
import com.selvatec.android.ui.gallery.GalleryConfig
import com.selvatec.android.ui.gallery.PhotoGalleryActivity
import com.selvatec.android.ui.post.PostPhotoStoryActivity
import com.selvatec.android.ui.sponsorHub.AAlert
import com.selvatec.android.ui.sponsorHub.TimeRestrictPostingActivity
import com.selvatec.android.ui.sponsorHub.notifications.SHNotificationsActivity
import com.selvatec.android.ui.sponsorHub.offerList.AcceptedOffersAdapter
import com.selvatec.android.ui.sponsorHub.offerList.FAcceptedOffers
import com.selvatec.android.ui.sponsorHub.offerList.FNewOffers
import com.selvatec.android.ui.sponsorHub.offerList.OfferCountdownListItemUI
import com.selvatec.android.ui.sponsorHub.offerList.OfferListAdapter
import com.selvatec.android.ui.sponsorHub.onboarding.AConfirmGDPR
import com.selvatec.android.ui.sponsorHub.onboarding.AWalkthrough
import com.selvatec.android.ui.sponsorHub.onboarding.IntroDataList
import com.selvatec.android.ui.sponsorHub.personalInfo.PersonalInfoActivity
import com.selvatec.android.ui.sponsorHub.settings.ASettings
import com.selvatec.android.ui.sponsorHub.settings.socialInfo.SocialInfoActivity
import com.the8app.sdk.R
import com.google.gson.JsonObject
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import io.reactivex.exceptions.OnErrorNotImplementedException
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Date

/** The rules the hub's jobs rest on: the gates before accepting, GDPR consent, paging, and what a failure shows. */
class HubRulesTest : HubTest() {

    @Test
    fun postingTimeGateBeforeAcceptingASponsoredPost() {
        // A publish just now puts the user inside the posting interval, so the tap must stop at
        // the countdown screen instead of accepting.
        backend.state.lastPublishAt = Date()
        val details = details(101)
        details.findViewById<View>(R.id.aod_accept).performClick()
        val countdown = nextStarted(TimeRestrictPostingActivity::class.java)
        // The countdown text is what is left of the interval: one hour minus the few moments since
        // lastPublishAt, so it reads 00:59:xx.
        assertTrue(countdown.getStringExtra(TimeRestrictPostingActivity.KEY_DATE)!!.startsWith("00:59:"))
        // The gate stops before any accept reaches the backend: offer 1001 is still in the
        // incoming list.
        assertEquals(OfferState.INCOMING, backend.offerList(1001))

        // Once the interval has passed, the same tap goes on to the post.
        backend.state.lastPublishAt = null
        // The same details screen is tapped again, so the gate is checked on every tap, not once
        // when the screen opens.
        details.findViewById<View>(R.id.aod_accept).performClick()
        nextStarted(PostPhotoStoryActivity::class.java)
    }

    @Test
    fun charityGateAsksForAPreferredCharityWhereTheRewardNeedsOne() {
        // An offer without impact or a donation to choose never asks.
        val product = details(103)
        product.findViewById<View>(R.id.aod_accept).performClick()
        // "Accept and post later" only appears once accepting has gone through, so seeing it shows
        // the gate let the offer pass.
        waitFor { find(product.window.decorView, "Accept and post later") != null }
        // Without a reward that needs a charity, the preferred charity is never even requested.
        assertFalse(backend.state.requestLog.any { it.contains("charities/preferred") })

        // An impact offer without a preferred charity asks for one first.
        val impact = details(102, init = false)
        impact.findViewById<View>(R.id.aod_accept).performClick()
        val ask = dialog(Dialog::class.java)
        assertTrue("Please select your favorite charity, so we can donate on your behalf." in texts(ask.window!!.decorView))
        // On a screen too short for the message, the message scrolls and CONTINUE keeps its room.
        val popup = find(ask.window!!.decorView, "CONTINUE")!!.parent as ViewGroup
        // The popup is measured again with at most its height less half of its first child's
        // height; for example, a 400 px popup whose first child is 200 px gets 300 px.
        popup.measure(View.MeasureSpec.makeMeasureSpec(popup.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(popup.height - popup.getChildAt(0).height / 2, View.MeasureSpec.AT_MOST))
        // Even with that cut, the second child must still get a height above zero.
        assertTrue(popup.getChildAt(1).measuredHeight > 0)
        // While the question is open, nothing has been accepted.
        assertNull(find(impact.window.decorView, "Accept and post later"))
        // The dialog is closed so the next tap reaches the details screen.
        ask.dismiss()

        // With one stored, accepting goes on.
        backend.state.preferredCharityId = 301
        impact.findViewById<View>(R.id.aod_accept).performClick()
        waitFor { find(impact.window.decorView, "Accept and post later") != null }
        // Accepting stays on the details screen and starts no other activity.
        assertNull(nextStarted())
    }

    @Test
    fun offerStatusIsCheckedBeforeAccepting() {
        val details = details(103)
        // The status is changed after the details screen has loaded, so only a check made on the
        // tap itself can see it.
        backend.setOfferStatus(1003, "Accepted")
        details.findViewById<View>(R.id.aod_accept).performClick()
        // An offer the backend already has as accepted is refused with an alert screen instead of
        // being accepted twice.
        assertTrue(nextStarted(AAlert::class.java).getStringExtra(AAlert.KEY_ALERT)!!.contains("already accepted"))

        backend.setOfferStatus(1003, "Expired")
        details.findViewById<View>(R.id.aod_accept).performClick()
        assertTrue(nextStarted(AAlert::class.java).getStringExtra(AAlert.KEY_ALERT)!!.contains("already completed"))
        // Neither refusal accepts anything: no accept text on screen, and offer 1003 is still
        // incoming.
        assertNull(find(details.window.decorView, "Accept and post later"))
        assertEquals(OfferState.INCOMING, backend.offerList(1003))
    }

    @Test
    fun disagreeingWithGdprOrGoingBackKeepsTheUserOut() {
        // With GDPR required, the walkthrough's Go leads to the consent screen before anything
        // else.
        val start = startOnboarding(sdkInfo().apply { isGDPRRequired = true })
        val walkIntent = nextStarted(AWalkthrough::class.java)
        val walk = launch(AWalkthrough::class.java, walkIntent).get()
        tapGo(walk)
        tap(dialog(Dialog::class.java).window!!.decorView, "CONTINUE")
        val gdprIntent = nextStarted(AConfirmGDPR::class.java)
        val gdpr = launch(AConfirmGDPR::class.java, gdprIntent).get()
        gdpr.findViewById<View>(R.id.acg_disagree).performClick()
        assertTrue(gdpr.isFinishing)
        // Robolectric does not hand results back by itself, so the consent screen's result code is
        // passed to the walkthrough by hand.
        shadowOf(walk).receiveResult(gdprIntent, shadowOf(gdpr).resultCode, null)
        // Disagreeing closes only the consent screen; the walkthrough stays open so the user can
        // try again.
        assertFalse(walk.isFinishing)

        // Going back from the walkthrough closes it, and its result closes the starting screen
        // too.
        walk.onBackPressed()
        assertTrue(walk.isFinishing)
        shadowOf(start).receiveResult(walkIntent, shadowOf(walk).resultCode, null)
        assertTrue(start.isFinishing)
        settle()
        // Nothing else starts, the walkthrough is not marked as passed and no session token was
        // handed out: the user stays logged out.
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
        // Five rows of the first page plus one loading row that stays while more pages may come.
        assertEquals(5 + 1, list.adapter!!.itemCount) // the first page and the loading row
        // Its post's image, blurred, is the row's background.
        val background = (list.getChildViewHolder(row) as AcceptedOffersAdapter.AcceptedOfferViewHolder).ui.vBackground
        // The row's background is filled once the post image has been loaded and blurred.
        waitFor { background.drawable != null }

        // A page that fails to come is asked for again at the next scroll to the end.
        val session = synchronized(backend.state) { backend.state.tokens.toList().also { backend.state.tokens.clear() } }
        ShadowToast.reset()
        // If the error toast is not there yet, the right side scrolls a screen down and yields
        // false, so waitFor tries again.
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.internet_connection_error) || false.also { list.scrollBy(0, list.height) } }
        // The session is valid again, but the refused page must only be asked for again on a new
        // scroll to the end.
        synchronized(backend.state) { backend.state.tokens += session }
        // Scrolling back up lets the next scroll down reach the end afresh.
        list.scrollBy(0, -list.height)

        // Scrolling to the end loads page 1; later pages keep only posts.
        waitFor { (list.adapter!!.itemCount == 5 + 4 + 1).also { if (!it) list.scrollBy(0, list.height) } }
        // Page 2 answers while the list rests at its end: the empty page 3 is asked for with no scroll.
        synchronized(backend.state) { list.scrollBy(0, 100_000) }
        // isAllContent is set once an empty page has come back, which ends the paging.
        waitFor { (list.adapter as OfferListAdapter<*, *>).isAllContent }
        // Five requests: the first page, the one refused request, page 1, page 2 and the empty
        // page 3.
        assertEquals(5, backend.state.requestLog.count { it == "GET /api/profiles/me/offers/accepted" })
        // 5 + 4 with no loading row left after the empty page.
        assertEquals(5 + 4, list.adapter!!.itemCount)
        rowOrNull(accepted, "NO SUCH ROW")
        // Looking for a row that does not exist must not ask for any further page.
        assertEquals(5, backend.state.requestLog.count { it == "GET /api/profiles/me/offers/accepted" })
    }

    @Test
    fun notificationsLoadInPagesOfFiftyWhileFullPagesCome() {
        // Sixty notifications are added on top of those already in the backend.
        for (i in 1..60) backend.state.notifications += JsonObject().apply {
            addProperty("id", 100 + i); addProperty("is-read", false); addProperty("notification-type", "Ad")
            add("content", JsonObject().apply { addProperty("caption", "Extra $i") })
        }
        val hub = openHub()
        hub.findViewById<View>(R.id.button_notifications).performClick()
        val screen = launch(SHNotificationsActivity::class.java, nextStarted(SHNotificationsActivity::class.java))
        val list = screen.get().findViewById<RecyclerView>(R.id.v_notifications)
        // The first page holds exactly fifty.
        waitFor { list.adapter!!.itemCount == 50 }

        // The end of a full page asks for the next one, once even if the screen resumes meanwhile; a short page is the last.
        list.scrollToPosition(45)
        // Settling near the end, but short of it, lets the first page's scroll work finish before
        // the scroll that asks for more.
        settle(50)
        // Scrolling to the end and pausing then resuming while the lock is held both happen before
        // the backend answers; only one request for the next page may result.
        synchronized(backend.state) {
            list.scrollBy(0, 10_000)
            screen.pause().resume()
        }
        // 65 rows: the 60 added plus the 5 already there; the second page brings 15, fewer than
        // 50, so it is the last.
        waitFor { list.adapter!!.itemCount == 65 }
        val requests = backend.state.requestLog.count { it == "GET /api/notifications/Ad" }
        list.scrollBy(0, 100_000)
        settle()
        // Index 64 is the last of 65 rows: the list reached its end.
        assertEquals(64, (list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
        // A short page was the last: scrolling to the end asks for nothing more.
        assertEquals(requests, backend.state.requestLog.count { it == "GET /api/notifications/Ad" })
        assertEquals(65, list.adapter!!.itemCount)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun countdownRowsSizeTheirTimerInSpAndStopTickingWithTheirList() {
        val hub = openHub()
        hub.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val accepted = fragment<FAcceptedOffers>(hub)
        val row = rowWith(accepted, "ACCEPTED")
        val ui = (recycler(accepted).getChildViewHolder(row) as AcceptedOffersAdapter.AcceptedOfferViewHolder).ui as OfferCountdownListItemUI
        // The timer is ticking once it shows hours, minutes and seconds, as in 12:05:09.
        waitFor { ui.vTimer.text.matches(Regex("\\d+:\\d\\d:\\d\\d")) }

        // The pager removes the list's page: its ticker ends.
        val adapter = accepted.adapter
        // Removing the list's fragment must dispose of the adapter's ticker so it stops updating
        // rows that are gone.
        hub.supportFragmentManager.beginTransaction().remove(accepted).commitNow()
        assertTrue(adapter.ticker.isDisposed)
        // 15 sp at xhdpi, scaled by the display metrics, must equal the timer's text size in
        // pixels.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, app.resources.displayMetrics), ui.vTimer.textSize)
    }

    @Test
    fun hostWordingForShareOffersLeavesCreativeRequestsTheirOwnText() {
        // Host wording replaces the share offers' line only.
        val hub = openHub(sdkInfo().apply { customWording = hashMapOf("W_FEED2" to "will pay you to share a post.") })
        try {
            val feed = fragment<FNewOffers>(hub)
            assertTrue("will pay you to share a post." in texts(rowWith(feed, "Share our autumn latte")))
            // A creative request keeps its own text even with the custom wording in place.
            assertTrue("is looking for your best creative." in texts(rowWith(feed, "Send us your best trail video")))
        } finally {
            // Wordings.strings is static, so it is reset even if an assertion throws, keeping the
            // wording out of later tests.
            Wordings.strings = null
        }
    }

    @Test
    fun aSingleIntroPageOffersGoAtOnce() {
        // Each of the three intro types gets a single intro page.
        for (type in 1..3) {
            startOnboarding(sdkInfo().apply { introType = type; introData = IntroDataList().apply { add(intro()[0]) } })
            val walk = launch(AWalkthrough::class.java, nextStarted(AWalkthrough::class.java)).get()
            // With one page, a single Go finishes the walkthrough.
            assertEquals("type $type", 1, tapGo(walk))
        }
    }

    @Test
    fun failedSettingsAndTabRequestsAreHandled() {
        val hub = openHub()
        // With the backend shut down, every request from here on fails.
        backend.shutdown()

        // Offline, the payout tab's read mark and the settings' push state fail quietly: no error is left to RxJava's handler.
        hub.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        hub.findViewById<View>(R.id.button_settings).performClick()
        val settings = launch(ASettings::class.java, nextStarted(ASettings::class.java)).get()
        settle(1000)
        // An Rx error without a handler would be logged as OnErrorNotImplementedException; none
        // may show up after a second of settling.
        assertFalse(ShadowLog.getLogs().any { it.throwable is OnErrorNotImplementedException })
        // Switching push on says that it failed.
        settings.vNotificationSwitcher.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.internet_connection_error) }
    }

    @Test
    fun socialAccountsSkipANetworkTheAppDoesNotKnow() {
        // An unknown network is put first, so it must be skipped without stopping the rows after
        // it.
        backend.state.socialAccounts.add(0, JsonObject().apply { addProperty("social-network", "TikTok") })
        initSdk(sdkInfo().apply { youtubeKey = "host-app.apps.googleusercontent.com" })
        The8CloudSdk.showSocialAccounts(Robolectric.buildActivity(Activity::class.java).setup().get())
        val social = launch(SocialInfoActivity::class.java, nextStarted(SocialInfoActivity::class.java)).get()
        // The known accounts and the user's name still appear.
        waitFor { texts(social).containsAll(listOf("Jane", "Facebook", "Instagram")) }
    }

    @Test
    fun personalInfoReportsWhatFailsAndStaysOpen() {
        initSdk()
        The8CloudSdk.showSettings(Robolectric.buildActivity(Activity::class.java).setup().get())
        val screen = launch(PersonalInfoActivity::class.java, nextStarted(PersonalInfoActivity::class.java))
        val info = screen.get()
        // Both the username and the gender spinner are filled only after the profile has loaded.
        waitFor { info.ui.vUsername.text.isNotEmpty() && info.ui.vGender.selectedItem != null }

        // The session is refused from here on: the refresh on resume says so, and a refused save keeps the screen open.
        val session = synchronized(backend.state) { backend.state.tokens.toList().also { backend.state.tokens.clear() } }
        // Pausing and resuming asks for the profile again; with the tokens gone, that request is
        // refused and a toast says so.
        screen.pause().resume()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.internet_connection_error) }
        info.ui.vSaveButton.performClick()
        // A refused save shows an alert and leaves the screen open, so the edits are not lost.
        waitFor { info.supportFragmentManager.findFragmentByTag("AlertDialog") != null }
        assertFalse(info.isFinishing)

        // A picked file that is no image, which a device does not decode, is not sent.
        synchronized(backend.state) { backend.state.tokens += session }
        // By default Robolectric decodes any bytes as an image; turning that off makes a text file
        // fail to decode as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        info.ui.vAvatar.performClick()
        val gallery = nextStarted(PhotoGalleryActivity::class.java)
        val notAPhoto = File(app.cacheDir, "notes.jpg").apply { writeText("not a photo") }
        // The gallery's result carries the picked file's path in its extras.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, Intent().putExtra(GalleryConfig.GALLERY_CONFIG_EXTRAS, notAPhoto.path))
        assertEquals(app.getString(R.string.error_something_wrong), ShadowToast.getTextOfLatestToast())
        settle()
        // The file that did not decode is never uploaded as the avatar.
        assertFalse("POST /api/profiles/me/avatar" in backend.state.requestLog)
    }
}
