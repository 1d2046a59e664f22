/*
 * Exercises the posting screens under Robolectric against the backend held by the SdkTest base.
 * Each test except the PNG copy calls initSdk, launches a screen through its own intent factory,
 * and drives it with clicks or clipboard pastes. It then waits on toasts, dialogs, started intents
 * or backend.state. Helpers at the bottom fetch offers by campaign id and give video clips a
 * duration through ShadowMediaMetadataRetriever. Assertions check both what a screen shows and
 * what the backend recorded, so a change to either side shows up here.
 */
package com.selvatec.android

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.view.View
import android.widget.TextView
import com.selvatec.android.app.Interactors
import com.selvatec.android.backend.OfferState
import com.selvatec.android.backend.obj
import com.selvatec.android.backend.str
import com.selvatec.android.data.UseState
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.events.PostEvents
import com.selvatec.android.events.RxBus
import com.selvatec.android.ui.dialogs.AlertDialog
import com.selvatec.android.ui.gallery.MediaItem
import com.selvatec.android.ui.gallery.MediaItemType
import com.selvatec.android.ui.post.AConnectSocials
import com.selvatec.android.ui.post.ASubmitCreative
import com.selvatec.android.ui.post.ATapToPost
import com.selvatec.android.ui.post.AUploadVideoProgress
import com.selvatec.android.ui.post.CopyObservablesFactory
import com.selvatec.android.ui.post.EditCaptionActivity
import com.selvatec.android.ui.post.PostItem
import com.selvatec.android.ui.post.PostVideoStoryActivity
import com.selvatec.android.ui.post.fb.APostFBStep1
import com.selvatec.android.ui.post.fb.APostFBStep3
import com.selvatec.android.ui.post.inst.APostInstStep1
import com.selvatec.android.ui.post.inst.APostInstStep3
import com.selvatec.android.ui.sponsorHub.SHPostCompleteActivity
import com.selvatec.android.ui.sponsorHub.SHSubmitAlertActivity
import com.selvatec.android.ui.sponsorHub.data.SponsorHubPostInfo
import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive
import com.the8app.sdk.R
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** The rules posting rests on: caption and video limits, pasted links, the count that fulfils, upload results. */
class PostRulesTest : SdkTest() {

    @Test
    fun captionAndVideoLengthLimitsPerNetwork() {
        initSdk()
        val ok = "Autumn is here #acmecoffee"
        // Offer 101 asks for Twitter (caption up to 280) and Instagram (video up to 60 s).
        val story = story(101, 60)
        // Before any text is typed, the counter reads 0 over Twitter's 280-character limit.
        assertEquals("0/280", story.findViewById<TextView>(R.id.post_caption_counter).text.toString())
        // An empty caption is refused with its own message before any length check.
        assertEquals("Caption field should be filled", next(story, ""))
        assertEquals("Twitter character limit is exceeded. Please adjust the text and try again.", next(story, "x".repeat(281)))
        // After 281 characters the counter reads 281/280: it keeps counting past the limit instead
        // of capping the text.
        assertEquals("281/280", story.findViewById<TextView>(R.id.post_caption_counter).text.toString())
        // Exactly 280 characters passes, so the limit is inclusive; next returns null because no
        // toast was shown.
        assertNull(next(story, "x".repeat(280)))
        // A fresh screen with a 61 s clip and a valid caption fails only on duration. The 60 s
        // Instagram limit applies even though Twitter, also on this offer, allows 140 s.
        assertEquals("Video cannot be longer than 60 sec", next(story(101, 61), ok))
        // Offer 106 asks for Twitter only: up to 140 s; offer 103 for YouTube: up to 15 min, with a title field.
        assertEquals("Video cannot be longer than 140 sec", next(story(106, 141), ok))
        val youtube = story(103, 15 * 60 + 1)
        // isShown is true only if the view and all its parents are visible, so the YouTube title
        // field is really on screen.
        assertTrue(youtube.findViewById<View>(R.id.aps_youtube_title).isShown)
        // The clip is 15 * 60 + 1 = 901 s, one second over the 15-minute limit.
        assertEquals("Video cannot be longer than 15 min", next(youtube, ok))
        // A 140 s clip is exactly at Twitter's limit and passes, so Next goes on. started() then
        // drains the started intents and must end on the tap-to-post screen.
        assertNull(next(story(106, 140), ok))
        assertEquals(ATapToPost::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun pastedLinksAreChecked() {
        initSdk()
        val offer = offer(107)
        // launch(...).get() hands back the created activity, so its views can be read directly.
        val fb = launch(APostFBStep3::class.java, APostFBStep3.newIntent(app, offer)).get()
        // Complete stays disabled until a pasted link is accepted.
        assertFalse(fb.vCompleteButton.isEnabled)
        // A link on another host is refused, and the button stays disabled.
        paste(fb, R.id.apf3_paste, "https://example.com/jane/posts/42")
        assertFalse(fb.vCompleteButton.isEnabled)
        paste(fb, R.id.apf3_paste, "https://m.facebook.com/story.php?id=42")
        assertTrue(fb.vCompleteButton.isEnabled)
        // The accepted Facebook link is shown exactly as pasted, query string included.
        assertEquals("https://m.facebook.com/story.php?id=42", fb.vLink.text.toString())

        val inst = launch(APostInstStep3::class.java, APostInstStep3.newIntent(app, offer)).get()
        paste(inst, R.id.api3_paste, "https://example.com/p/Bx42")
        assertFalse(inst.vCompleteButton.isEnabled)
        paste(inst, R.id.api3_paste, "https://www.instagram.com/p/Bx42/?igshid=abc")
        assertTrue(inst.vCompleteButton.isEnabled)
        // The Instagram link keeps its path and trailing slash but loses its query, so ?igshid=abc
        // is dropped from what is shown.
        assertEquals("https://www.instagram.com/p/Bx42/", inst.vLink.text.toString())

        // The stand-in checks the links too: the Instagram post is published; Facebook is not
        // connected, so its link is refused and the step stays open.
        inst.vCompleteButton.performClick()
        // "Thats it!" is matched exactly as the dialog spells it.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && "Thats it!" in texts(ShadowDialog.getLatestDialog().window!!.decorView) }
        fb.vCompleteButton.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.internet_connection_error) }
        // A refused link sets RESULT_CANCELED, and the published map below holds only Instagram.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fb).resultCode)
        assertEquals(setOf("Instagram"), backend.state.offerById(1007)!!.published.keys)
    }

    @Test
    fun aDraftMadeWhileAcceptingIsLinkedToTheOfferBeforeItIsPosted() {
        initSdk(sdkInfo().apply { youtubeKey = "host-google-client-id" })
        val photo = File(app.filesDir, "latte.jpg").apply { writeBytes(ByteArray(16)) }
        val info = SponsorHubPostInfo(offer(101)).apply { postItem = PostItem(photo.path, "image/jpeg", PostItem.TYPE_PHOTO).apply { description = "My latte #acmecoffee" } }
        // The resulting screen creates a draft while the offer is being accepted.
        val tap = launch(ATapToPost::class.java, ATapToPost.newInstance(app, UseState(0), info, 2)).get()
        val twitter = tap.ui.vTwitterContainer.ui
        // A nonzero creativeId means the draft exists on the screen's side.
        waitFor { twitter.itemView.isShown && tap.creativeId != 0L }
        // At this point the offer's creative-id is still 0, so creating the draft alone does not
        // link it.
        assertEquals(0L, backend.state.offerById(1001)!!.json.get("creative-id").asLong)

        twitter.itemView.performClick()
        waitFor { twitter.vPosted.isShown }
        // Posting links the draft: the offer now carries the screen's creativeId and the caption
        // given on the PostItem.
        assertEquals(tap.creativeId, backend.state.offerById(1001)!!.json.get("creative-id").asLong)
        assertEquals("My latte #acmecoffee", backend.state.offerById(1001)!!.json.obj("creative")!!.obj("content")!!.str("description"))
    }

    @Test
    fun offerIsFulfilledOnceEveryShownNetworkIsPublished() {
        // This runs before initSdk so that, once the tap screen loads the offer, both the Twitter
        // and Instagram rows are shown.
        backend.state.offerById(1007)!!.json.obj("additional-requirements")!!
            .add("preferred-platforms", JsonArray().apply { add(JsonPrimitive("Twitter")); add(JsonPrimitive("Instagram")) })
        initSdk(sdkInfo().apply { youtubeKey = "host-google-client-id" })
        val tap = launch(ATapToPost::class.java, ATapToPost.newInstance(app, UseState(0), offer(107))).get()
        val twitter = tap.ui.vTwitterContainer.ui
        waitFor { twitter.itemView.isShown && tap.ui.vInstagramContainer.ui.itemView.isShown }

        // A publication the stand-in refuses (Twitter was disconnected meanwhile) is not counted.
        val account = backend.state.socialAccounts.single()
        backend.state.socialAccounts.clear()
        twitter.itemView.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Connect your Twitter account first." }
        assertFalse(twitter.vPosted.isShown)

        // One of the two shown networks published: not fulfilled yet.
        backend.state.socialAccounts += account
        twitter.itemView.performClick()
        waitFor { twitter.vPosted.isShown }
        // After settling, the Post button is still hidden and the status stays Accepted, because
        // Instagram is not published yet.
        settle()
        assertFalse(tap.ui.vPost.isShown)
        assertEquals("Accepted", backend.offerStatus(1007))

        // Instagram's last step reports its post: now every shown network is published.
        RxBus.post(PostEvents.InstagramPosted())
        // Once both shown networks are published, the backend status moves to Unpaid.
        waitFor { backend.offerStatus(1007) == "Unpaid" }
        val seen = mutableListOf<String?>()
        // Each retry of waitFor drains the started intents and records their short class names in
        // seen. any() stops at the first intent for the post-complete screen.
        try { waitFor { generateSequence { nextStarted() }.onEach { seen += it.component?.shortClassName }.any { it.component?.className == SHPostCompleteActivity::class.java.name } } }
        catch (e: AssertionError) { throw AssertionError("started $seen asked ${backend.state.requestLog.takeLast(6)} told ${ShadowToast.getTextOfLatestToast()} dialog ${ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView) }}") }
    }

    @Test
    fun videoUploadReportsCancelAndError() {
        initSdk()
        // The clip exists with some content, so the upload can begin before it is cancelled.
        val clip = File(app.filesDir, "clip.mp4").apply { writeBytes(ByteArray(4000)) }

        // upload returns the ActivityController, so the test can drive the lifecycle after the
        // click.
        val cancelled = upload(clip.path)
        cancelled.get().findViewById<View>(R.id.auv_cancel).performClick()
        // The screen is torn down right after Cancel. Its result code must still read ACT_CANCEL
        // once pending work has settled.
        cancelled.pause().stop().destroy()
        settle()
        assertEquals(AUploadVideoProgress.ACT_CANCEL, shadowOf(cancelled.get()).resultCode)

        // The file is gone by the time it is sent: nothing reaches the stand-in.
        val drafts = backend.state.drafts.size
        // gone.mp4 is never written, so the upload fails on the missing file.
        val failed = upload(File(app.filesDir, "gone.mp4").path).get()
        waitFor { failed.isFinishing }
        assertEquals(AUploadVideoProgress.ACT_ERROR, shadowOf(failed).resultCode)
        // An unchanged draft count shows the failed upload created nothing on the backend.
        assertEquals(drafts, backend.state.drafts.size)
    }

    @Test
    fun submitGoesOnWithTheNetworksTheOfferNeeds() {
        // Twitter keys are configured so the Twitter row can be connected on both screens below.
        initSdk(sdkInfo().apply { twitterConsumerKey = "consumer-key"; twitterConsumerSecretKey = "consumer-secret"; youtubeKey = "host-google-client-id" })
        val photo = File(app.filesDir, "latte.jpg").apply { writeBytes(ByteArray(16)) }
        // Offer 101 lists Twitter and Instagram and needs one of them: the connected Twitter is enough.
        val connect = launch(AConnectSocials::class.java, AConnectSocials.newInstance(app, UseState(0), posting(101, photo))).get()
        waitFor { connect.ui.vTwitterContainer.isConnected }
        connect.ui.vPost.performClick()
        val alert = nextStarted(SHSubmitAlertActivity::class.java)
        // Taken meanwhile on another device: the accept is refused, and the screen is not left behind its spinner.
        backend.state.offerById(1001)!!.list = OfferState.ACCEPTED
        // Feeding RESULT_OK back stands for the user confirming the submit alert.
        shadowOf(connect).receiveResult(alert, Activity.RESULT_OK, null)
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.internet_connection_error) }
        settle(100)
        // No "ProgressDialog" fragment is left, so the failure path dismisses the spinner.
        assertNull(connect.supportFragmentManager.findFragmentByTag("ProgressDialog"))

        // A network connected on the submit screen itself counts.
        backend.state.socialAccounts.clear()
        val submit = launch(ASubmitCreative::class.java, ASubmitCreative.newInstance(app, UseState(0), posting(103, photo))).get()
        val twitter = submit.ui.vTwitterContainer
        waitFor { twitter.ui.itemView.isShown }
        twitter.ui.itemView.performClick()
        waitFor { twitter.isConnected }
        submit.ui.vPost.performClick()
        // The screen finishes, so the submit accepted the network connected here.
        waitFor { submit.isFinishing }
    }

    @Test
    fun aScreenLeftBeforeItsAnswerComesIgnoresIt() {
        initSdk()
        // Offer 101 is pending: Next accepts it first, and the user goes back before the answer.
        val clip = File(app.filesDir, "clip.mp4")
        val story = launch(PostVideoStoryActivity::class.java, PostVideoStoryActivity.newInstance(app, UseState(0),
            SponsorHubPostInfo(offer(101)).apply { postItem = PostItem(clip.path, "video/mp4", PostItem.TYPE_VIDEO) }))
        story.get().findViewById<TextView>(R.id.aps_caption).text = "Autumn is here #acmecoffee"
        story.get().findViewById<View>(R.id.button_main_next).performClick()
        // The screen is destroyed right after Next, before the accept answer can arrive.
        story.pause().stop().destroy()
        // Facebook's last step: back while the link is checked.
        backend.state.socialAccounts += backend.state.socialAccounts.first().deepCopy().apply { addProperty("social-network", "Facebook") }
        val fb = launch(APostFBStep3::class.java, APostFBStep3.newIntent(app, offer(107)))
        paste(fb.get(), R.id.apf3_paste, "https://www.facebook.com/jane/posts/42")
        fb.get().vCompleteButton.performClick()
        fb.pause().stop().destroy()
        // The longer settle gives both pending answers time to arrive at the destroyed screens.
        settle(1000)
        // Neither the next screen nor the success popup: [started screen, popup shown].
        assertEquals(listOf(null, false), listOf(started(), ShadowDialog.getShownDialogs().any { "Thats it!" in texts(it.window!!.decorView) }))
    }

    @Test
    fun aDeniedStoragePermissionIsNotAskedForAgainAtOnce() {
        initSdk()
        val offer = offer(107)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The Facebook and Instagram first steps run through the same checks, each paired with its
        // main button.
        for ((screen, button) in listOf(launch(APostFBStep1::class.java, APostFBStep1.newIntent(app, offer)).get() to R.id.apf1_main_button,
                launch(APostInstStep1::class.java, APostInstStep1.newIntent(app, offer)).get() to R.id.api1_main_button)) {
            // The permission is denied before the click, so the click has to ask for it.
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            screen.findViewById<View>(button).performClick()
            val asked = shadowOf(screen).lastRequestedPermission
            screen.onRequestPermissionsResult(123, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            // The same request object is still the last one, so the denial did not trigger a
            // second request at once.
            assertSame(asked, shadowOf(screen).lastRequestedPermission)
            // Granted: the post is saved and its caption copied.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // A granted result on the same request makes the screen go on with saving and copying.
            screen.onRequestPermissionsResult(123, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            waitFor { clipboard.primaryClip?.getItemAt(0)?.text?.toString() == "Morning run #trailshoes" }
            // The clipboard is emptied so the second screen cannot pass on the first screen's
            // caption.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, ""))
        }
    }

    @Test
    fun aPickedPngIsCopiedAsAPng() {
        // The second has no name before its extension.
        for (name in listOf("tile.png", ".png")) {
            val png = File(app.filesDir, name)
            // A real 8x8 PNG is written, so the copy starts from genuine PNG bytes.
            png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            // The copy runs on the io scheduler. blockingFirst takes its first emission, single()
            // requires exactly one copied item, and the 10 s timeout fails the test instead of
            // hanging it.
            val copy = CopyObservablesFactory.getCopyObservable(listOf(MediaItem(MediaItemType.TYPE_PHOTO, null, png.path, "image/png")), app)
                .subscribeOn(Schedulers.io()).timeout(10, TimeUnit.SECONDS).blockingFirst().single()
            assertEquals("image/png", copy.mimeType)
            // Bytes 1 to 3 of every PNG file spell PNG in ASCII, so this checks the content and
            // not just the reported type.
            assertEquals("PNG", String(File(copy.sourcePath).readBytes(), 1, 3, Charsets.US_ASCII))
        }
    }

    @Test
    fun resubmittingTheCaptionOfAnOfferWithoutCreativeShowsAnError() {
        initSdk()
        val editor = launch(EditCaptionActivity::class.java, EditCaptionActivity.newInstance(app, UseState(0), offer(103))).get()
        editor.ui.vSubmit.performClick()
        settle(100)
        // Submitting the caption unchanged brings up the generic error alert, and the editor stays
        // open.
        assertEquals(app.getString(R.string.error_something_wrong), (editor.supportFragmentManager.findFragmentByTag("AlertDialog") as AlertDialog).alertMessage)
        assertFalse(editor.isFinishing)
    }

    // --- helpers ----------------------------------------------------------------------------------

    private fun posting(campaignId: Long, photo: File) =
        SponsorHubPostInfo(offer(campaignId)).apply { postItem = PostItem(photo.path, "image/jpeg", PostItem.TYPE_PHOTO) }

    /**
     * This blocks until the client returns the incoming offer for the campaign id.
     */
    private fun offer(campaignId: Long): SponsorOffer =
        Interactors.api.client.getIncomingOfferByCampaignId(campaignId).blockingFirst()

    /** The video story screen for the offer, on a clip of the given length. */
    private fun story(campaignId: Long, seconds: Int): PostVideoStoryActivity {
        // The file is never written. Its name carries the length so that each duration gets its
        // own path for the metadata below.
        val path = File(app.filesDir, "clip-$seconds.mp4").path
        // The duration is registered in milliseconds as text, so 61 s becomes "61000".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, (seconds * 1000L).toString())
        val info = SponsorHubPostInfo(offer(campaignId)).apply { postItem = PostItem(path, "video/mp4", PostItem.TYPE_VIDEO) }
        return launch(PostVideoStoryActivity::class.java, PostVideoStoryActivity.newInstance(app, UseState(0), info)).get()
    }

    /** Writes the caption and presses Next; returns the message shown, if any. */
    private fun next(story: PostVideoStoryActivity, caption: String): String? {
        story.findViewById<TextView>(R.id.aps_caption).text = caption
        // Clearing toasts first stops a message from an earlier call being returned for this one.
        ShadowToast.reset()
        story.findViewById<View>(R.id.button_main_next).performClick()
        // The short settle lets the screen's checks run and show their toast.
        settle(100)
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * setup() takes the upload screen through create, start and resume. The offer and video path
     * go in through its intent.
     */
    private fun upload(path: String) = Robolectric.buildActivity(AUploadVideoProgress::class.java, AUploadVideoProgress.newIntent(app,
        SponsorHubPostInfo(offer(103)).apply { postItem = PostItem(path, "video/mp4", PostItem.TYPE_VIDEO) })).setup()

    /** The user copies a link in the other app and taps Paste. */
    private fun paste(screen: Activity, button: Int, link: String) {
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, link))
        // The Paste button reads the primary clip that was just set.
        screen.findViewById<View>(button).performClick()
    }

    /**
     * This drains every intent started so far and returns the last one, or null if none was
     * started. Later calls see only newer intents.
     */
    private fun started(): Intent? = generateSequence { nextStarted() }.lastOrNull()
}
