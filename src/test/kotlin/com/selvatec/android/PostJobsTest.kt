/*
 * Walks the sponsor hub's posting flows end to end under Robolectric: picking media from the
 * gallery or the camera, writing a caption, submitting a creative to the backend, and posting an
 * accepted offer to each network it asks for. `MediaStoreRows` is registered under the media store
 * authority and answers the gallery's queries from rows the tests insert, and `GraphStandIn`
 * answers Facebook Graph requests locally. Tests seed `backend.state` (offers, social accounts,
 * drafts) before opening the hub. They then follow each step by finding the started intent,
 * launching that activity and handing results back by hand, because Robolectric records started
 * activities instead of running them. The private helpers at the end find hub rows, tap grid
 * cells, walk tutorials and locate started screens.
 */
package com.selvatec.android

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.hardware.Camera
import android.media.CamcorderProfile
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.BaseColumns
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.facebook.GraphResponse
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.selvatec.android.app.Interactors
import com.selvatec.android.backend.obj
import com.selvatec.android.backend.str
import com.selvatec.android.sdk.The8CloudSdk
import com.selvatec.android.socialNetworking.FacebookPagesActivity
import com.selvatec.android.ui.gallery.CameraActivity
import com.selvatec.android.ui.gallery.GalleryActivity
import com.selvatec.android.ui.gallery.GalleryFilter
import com.selvatec.android.ui.gallery.PreviewActivity
import com.selvatec.android.ui.post.AConnectSocials
import com.selvatec.android.ui.post.ASubmitCreative
import com.selvatec.android.ui.post.ATapToPost
import com.selvatec.android.ui.post.AUploadVideoProgress
import com.selvatec.android.ui.post.EditCaptionActivity
import com.selvatec.android.ui.post.PostPhotoStoryActivity
import com.selvatec.android.ui.post.PostVideoStoryActivity
import com.selvatec.android.ui.post.fb.APostFBStep1
import com.selvatec.android.ui.post.fb.APostFBStep2
import com.selvatec.android.ui.post.fb.APostFBStep3
import com.selvatec.android.ui.post.fb.APostFBTutor1
import com.selvatec.android.ui.post.fb.APostFBTutor2
import com.selvatec.android.ui.post.fb.APostFBTutor3
import com.selvatec.android.ui.post.inst.APostInstStep1
import com.selvatec.android.ui.post.inst.APostInstStep2
import com.selvatec.android.ui.post.inst.APostInstStep3
import com.selvatec.android.ui.post.inst.APostInstStep4
import com.selvatec.android.ui.post.inst.APostInstTutor1
import com.selvatec.android.ui.post.inst.APostInstTutor2
import com.selvatec.android.ui.post.inst.APostInstTutor3
import com.selvatec.android.ui.post.inst.APostInstTutor4
import com.selvatec.android.ui.post.inst.APostInstTutor5
import com.selvatec.android.ui.sponsorHub.AAlert
import com.selvatec.android.ui.sponsorHub.AOfferDetails
import com.selvatec.android.ui.sponsorHub.SHPostCompleteActivity
import com.selvatec.android.ui.sponsorHub.SHSubmitAlertActivity
import com.selvatec.android.ui.sponsorHub.data.getPostInfoExtra
import com.selvatec.android.ui.sponsorHub.offerList.ASponsorTree
import com.selvatec.android.ui.sponsorHub.offerList.FAcceptedOffers
import com.selvatec.android.ui.sponsorHub.offerList.FNewOffers
import com.selvatec.android.ui.videoplayer.VideoPlaybackActivity
import com.the8app.sdk.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import javax.imageio.ImageIO

/** The device's media store as the gallery's loader workers read it: rows inserted through the ContentResolver. */
class MediaStoreRows : ContentProvider() {
    /**
     * Rows kept in insertion order together with their table URI; a row's _ID is its 1-based
     * position, and since delete removes nothing, ids are never reused.
     */
    private val rows = mutableListOf<Pair<Uri, ContentValues>>()
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Copies the given values and adds the id that the returned URI also carries, so the third
        // insert gets _ID 3 and a URI ending in /3.
        rows += uri to ContentValues(values).apply { put(BaseColumns._ID, rows.size + 1L) }
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }
    /**
     * Returns only rows of the queried table. A non-null selection is treated as one bucket filter
     * on args[0], whatever its text. Rows come newest DATE_ADDED first, so the photo added at 3
     * precedes the one added at 1. Each projected column maps to the stored value, or null when
     * absent.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
        MatrixCursor(projection).apply {
            rows.filter { it.first == uri && (selection == null || it.second.getAsString(MediaStore.MediaColumns.BUCKET_ID) == args!![0]) }
                .sortedByDescending { it.second.getAsLong(MediaStore.MediaColumns.DATE_ADDED) }
                .forEach { row -> addRow(projection!!.map { row.second.get(it) }) }
        }
    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}

/** Facebook's Graph server, which cannot be reached here: /me/accounts lists two pages of the user's. */
@Implements(GraphRequest::class)
class GraphStandIn {
    /**
     * Robolectric injects the real GraphRequest being shadowed, so its path and callback can be
     * read.
     */
    @RealObject
    lateinit var request: GraphRequest

    /**
     * Runs instead of the network call. It builds a response from fixed JSON through
     * GraphResponse's constructor, with access forced by reflection, and posts the callback to the
     * main looper so it arrives later, as a network answer would. Any other path gets an empty
     * object.
     */
    @Implementation
    fun executeAsync(): GraphRequestAsyncTask? {
        val raw = if (request.graphPath == "/me/accounts")
            """{"data": [{"access_token": "t1", "name": "Jane's Cafe", "id": "p1"}, {"access_token": "t2", "name": "Jane Runs", "id": "p2"}]}"""
        else "{}"
        val response = GraphResponse::class.java.getDeclaredConstructor(GraphRequest::class.java, HttpURLConnection::class.java,
            String::class.java, JSONObject::class.java).apply { isAccessible = true }.newInstance(request, null, raw, JSONObject(raw))
        Handler(Looper.getMainLooper()).post { request.callback.onCompleted(response) }
        return null
    }
}

/** Jobs 22–26: from an offer in the hub to the gallery, the camera, the caption, posting, resubmitting and playing. */
class PostJobsTest : SdkTest() {

    /**
     * Grants camera, storage and audio permissions so no prompt interrupts the flows, and
     * registers MediaStoreRows under the media store authority so the gallery's queries land
     * there.
     */
    @Before
    fun device() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        // External storage is pointed at the parent of Pictures, so the DCIM files written by
        // media() lie under it.
        Robolectric.setupContentProvider(MediaStoreRows::class.java, MediaStore.AUTHORITY)
        // As on a device, the public folders (Pictures, DCIM) sit on the external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).parentFile!!.toPath())
    }

    /**
     * Clears the posting intent that one test sets, so each test starts without it.
     */
    @After
    fun host() = The8CloudSdk.setTrillerPostingIntent(null)

    @Test
    fun pickPhotoOrVideoFromGallery() {
        // Four files in two folders with distinct DATE_ADDED values; each folder holds one photo
        // and one video, so pick() finds exactly one item per table.
        media(PHOTOS, "Trips", "beach.jpg", 3)
        val cake = media(PHOTOS, "Food", "cake.jpg", 1)
        val bake = media(VIDEOS, "Food", "bake.mp4", 2)
        media(VIDEOS, "Trips", "run.mp4", 4)
        val hub = hub()

        val photos = gallery(hub, "Green Bottle", "Post a photo")
        // The spinner lists the all-items entry first, then the folders in the asserted order.
        pick(photos, "Food", listOf("All photos", "Trips", "Food"))
        val photo = started(PostPhotoStoryActivity::class.java).getPostInfoExtra().postItem!!
        // Next hands on a copy of the picked photo.
        assertTrue(photo.isPhoto && photo.sourcePath != cake.path && File(photo.sourcePath).length() > 0)

        val videos = gallery(hub, "Green Bottle", "Post a video")
        pick(videos, "Food", listOf("All videos", "Trips", "Food"))
        val video = started(PostVideoStoryActivity::class.java)
        // The video is handed on by its own path, unlike the photo, which is copied.
        assertEquals(bake.path, video.getPostInfoExtra().postItem!!.sourcePath)
        val story = launch(PostVideoStoryActivity::class.java, video).get()
        assertTrue(story.findViewById<View>(R.id.aps_caption).isShown)
    }

    @Test
    fun takePhotoOrVideoWithCamera() {
        // One back-facing camera and a 720p profile for it, so the camera screen can open a camera
        // and set up a recorder.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
            0, CamcorderProfile.QUALITY_720P, 2, 2, 4_000_000, 30, 1280, 720, 3, 96_000, 44_100, 1))
        val hub = hub()

        val photos = gallery(hub, "Green Bottle", "Post a photo")
        // Cell 0 is the camera cell; with no media in this test it is the only cell.
        tap(photos.findViewById(R.id.gallery_grid), 0)
        val photoCamera = started(CameraActivity::class.java)
        val camera = Robolectric.buildActivity(CameraActivity::class.java, photoCamera).setup()
        // The controller opens the camera on its own thread, so the flash mode is read only after
        // it has reached auto.
        val lens = openedCamera()
        waitFor { lens.parameters.flashMode == Camera.Parameters.FLASH_MODE_AUTO }
        val flash = camera.get().findViewById<ImageView>(R.id.flash_button)
        // One tap moves flash from auto to on, both in the camera parameters and in the button's
        // drawable.
        flash.performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_ON, lens.parameters.flashMode)
        assertEquals(R.drawable.ic_camera_flash_on, shadowOf(flash.drawable).createdFromResId)
        camera.get().findViewById<View>(R.id.capture_button).performClick()
        // Capture waits for autofocus; firing its callback with success lets the shot go on to the
        // preview screen.
        shadowOf(lens).invokeAutoFocusCallback(true, lens)
        val previewIntent = started(PreviewActivity::class.java)
        // The JPEG the sensor would have delivered.
        val shot = File(previewIntent.getStringExtra(PreviewActivity.MEDIA_PATH)!!).apply { writeBytes(jpeg()) }
        val preview = launch(PreviewActivity::class.java, previewIntent).get()
        preview.findViewById<View>(R.id.use_photo_button).performClick()
        // Results go back by hand in stack order, from preview to camera and then from camera to
        // gallery, which starts the photo story with the shot's path.
        returnResult(camera.get(), previewIntent, preview)
        returnResult(photos, photoCamera, camera.get())
        assertEquals(shot.path, started(PostPhotoStoryActivity::class.java).getPostInfoExtra().postItem!!.sourcePath)
        // Tearing the screen down releases the camera the controller holds; the video part waits
        // for the holder to become null before it opens the camera again.
        camera.pause().stop().destroy()
        waitFor { cameraHolder() == null }

        val videos = gallery(hub, "Green Bottle", "Post a video")
        tap(videos.findViewById(R.id.gallery_grid), 0)
        val videoCamera = started(CameraActivity::class.java)
        val recorder = Robolectric.buildActivity(CameraActivity::class.java, videoCamera).setup()
        openedCamera()
        val record = recorder.get().findViewById<View>(R.id.capture_button)
        // Two taps start and stop a recording, after which the camera screen finishes with the
        // clip's path in its result.
        record.performClick()
        record.performClick()
        waitFor { recorder.get().isFinishing }
        // The recording the encoder would have written, after the photo.
        val clip = File(shadowOf(recorder.get()).resultIntent.getStringExtra(PreviewActivity.MEDIA_PATH)!!)
            .apply { writeBytes(ByteArray(64)); setLastModified(shot.lastModified() + 1000) }
        // The gallery takes the returned path for the video story.
        returnResult(videos, videoCamera, recorder.get())
        val item = started(PostVideoStoryActivity::class.java).getPostInfoExtra().postItem!!
        assertTrue(item.isVideo && item.sourcePath == clip.path)
    }

    @Test
    fun writeCaptionSubmitAndPostOnceApproved() {
        media(PHOTOS, "Food", "cake.jpg", 1)
        // Adds preferred platforms to offer 1008 and connects Facebook, so the connect screen's
        // Facebook row shows as connected.
        backend.state.offerById(1008)!!.json.add("additional-requirements", JsonObject().apply { add("preferred-platforms", strings("Facebook", "Twitter")) })
        connect("Facebook")
        val hub = hub()
        pick(gallery(hub, "Green Bottle", "Post a photo"), "Food")
        val story = launch(PostPhotoStoryActivity::class.java, started(PostPhotoStoryActivity::class.java)).get()
        story.findViewById<TextView>(R.id.aps_caption).text = "Refill day at the park #greenbottle"
        // Next leads to the connect screen, whose Post opens a submit alert; the alert's result,
        // handed back to the connect screen, triggers the submit.
        story.findViewById<View>(R.id.button_main_next).performClick()

        val connect = launch(AConnectSocials::class.java, started(AConnectSocials::class.java)).get()
        waitFor { connect.ui.vTwitterContainer.isConnected && connect.ui.vFacebookContainer.isConnected }
        connect.ui.vPost.performClick()
        val alertIntent = started(SHSubmitAlertActivity::class.java)
        val alert = launch(SHSubmitAlertActivity::class.java, alertIntent).get()
        alert.findViewById<View>(R.id.v_submit).performClick()
        returnResult(connect, alertIntent, alert)

        // The backend records the submit: status Pending, the last draft carries the caption and
        // the story file's bytes, and the offer's creative-id points at that draft.
        waitFor { backend.offerStatus(1008) == "Pending" }
        val draft = backend.state.drafts.values.last()
        assertEquals("Refill day at the park #greenbottle", draft.post.obj("content")!!.str("description"))
        assertArrayEquals(File(story.postItem.sourcePath).readBytes(), draft.fileBytes)
        assertEquals(draft.id, backend.state.offerById(1008)!!.json.get("creative-id").asLong)
        started(AAlert::class.java)

        // Once the brand approves it, it is posted from the Accepted tab, with the user's caption.
        backend.setOfferStatus(1008, "Accepted")
        // Drains the started intents so the later lookups cannot match a leftover screen.
        while (nextStarted() != null) { }
        // A new hub, opened without the host info that hub() passes, reloads the Accepted tab so
        // the row offers TAP TO POST for the new status.
        viewWithText(row(openHub(null), ASponsorTree.TAB_ACCEPTED, "Green Bottle", "TAP TO POST"), "TAP TO POST")!!.performClick()
        val tap = launch(ATapToPost::class.java, started(ATapToPost::class.java)).get()
        waitFor { tap.ui.vFacebookContainer.ui.itemView.isShown && tap.ui.vTwitterContainer.ui.itemView.isShown }
        // Twitter posts on a single tap, while Facebook needs its manual steps.
        tap.ui.vTwitterContainer.ui.itemView.performClick()
        waitFor { tap.ui.vTwitterContainer.ui.vPosted.isShown }
        postThroughFacebooksSteps(tap, "Refill day at the park #greenbottle")
        started(SHPostCompleteActivity::class.java)
        // Once both preferred networks are published the offer becomes Unpaid and both are
        // recorded.
        assertEquals("Unpaid", backend.offerStatus(1008))
        assertEquals(setOf("Twitter", "Facebook"), backend.state.offerById(1008)!!.published.keys)
    }

    @Test
    fun submitVideoCreativeWithUploadProgress() {
        // 5000 bytes in a counting pattern, so the uploaded bytes can be compared exactly.
        val clip = media(VIDEOS, "Trail", "trail.mp4", 1, ByteArray(5000) { it.toByte() })
        val hub = hub()
        row(hub, ASponsorTree.TAB_FEED, "Send us your best trail video").performClick()
        val videos = actionGallery("Post a video")
        // Cell 1 is the clip, after the camera cell.
        tap(videos.findViewById(R.id.gallery_grid), 1)
        waitFor { videos.nextView.isShown }
        videos.nextView.performClick()

        val submit = launch(ASubmitCreative::class.java, started(ASubmitCreative::class.java)).get()
        waitFor { submit.ui.vTwitterContainer.isConnected }
        submit.ui.vPost.performClick()
        val uploadIntent = started(AUploadVideoProgress::class.java)
        val upload = launch(AUploadVideoProgress::class.java, uploadIntent).get()
        waitFor { upload.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(upload).resultCode)
        // 5000 bytes go out in 2048-byte pieces: 0, 40 and 81 % reported before each.
        assertEquals("Uploading: 81%", upload.vProgressCount.text.toString())
        // The bar holds the same truncated percentage as the label: 4096 of 5000 is 81.92 %, shown
        // as 81.
        assertEquals(81, upload.vProgressBar.progress)
        assertArrayEquals(clip.readBytes(), backend.state.drafts.values.last().fileBytes)
        // Handing back the upload's OK result lets the submit screen finish and the offer turn
        // Pending.
        returnResult(submit, uploadIntent, upload)
        waitFor { submit.isFinishing }
        assertEquals("Pending", backend.offerStatus(1003))
    }

    @Test
    fun autoPostToTwitterYoutubeAndTriller() {
        // An accepted video offer whose post (draft 5003, a video) is made, asking for three networks.
        backend.state.offerById(1006)!!.json.apply {
            addProperty("creative-id", 5003)
            add("creative", backend.state.drafts[5003]!!.post.deepCopy())
            obj("additional-requirements")!!.add("preferred-platforms", strings("Twitter", "Youtube", "Triller"))
        }
        connect("Youtube")
        // With a host posting intent set, the third network's row shows, and posting to it goes
        // through that intent.
        The8CloudSdk.setTrillerPostingIntent(Intent("host.app.POST_TO_TRILLER"))
        val hub = hub()
        viewWithText(row(hub, ASponsorTree.TAB_ACCEPTED, "Fizz Soda", "TAP TO POST"), "TAP TO POST")!!.performClick()
        val tap = launch(ATapToPost::class.java, started(ATapToPost::class.java)).get()
        val rows = listOf(tap.ui.vTwitterContainer, tap.ui.vYoutubeContainer, tap.ui.vTrillerContainer)
        // Facebook is not among the preferred platforms, so its row stays hidden.
        waitFor { rows.all { it.ui.itemView.isShown } && !tap.ui.vFacebookContainer.ui.itemView.isShown }

        // The first two rows post directly on a tap.
        for (network in rows.take(2)) {
            network.ui.itemView.performClick()
            waitFor { network.ui.vPosted.isShown }
        }
        rows[2].ui.itemView.performClick()
        var started: Intent? = null
        waitFor { started = nextStarted(); started != null } // once the offer's answer is back
        val triller = started!!
        // The host intent carries the offer's caption, its id and the media URL of its creative.
        assertEquals("host.app.POST_TO_TRILLER", triller.action)
        assertEquals("Summer! #fizz", triller.getStringExtra("contentCaption"))
        assertEquals(1006L, triller.getLongExtra("offerId", 0))
        assertTrue(triller.getStringExtra("contentUrl")!!.endsWith("media/theme-106.mp4"))
        // The host's OK result with a post URL completes the last network.
        shadowOf(tap).receiveResult(triller, Activity.RESULT_OK, Intent().putExtra("postUrl", "https://triller.co/v/42"))

        started(SHPostCompleteActivity::class.java)
        assertEquals("Unpaid", backend.offerStatus(1006))
        assertEquals(setOf("Twitter", "Youtube", "Triller"), backend.state.offerById(1006)!!.published.keys)
    }

    @Test
    fun postToFacebookAndInstagramThroughTheirSteps() {
        backend.state.offerById(1007)!!.json.apply {
            obj("additional-requirements")!!.add("preferred-platforms", strings("Facebook", "Instagram"))
            obj("product")!!.add("urls", JsonObject().apply { addProperty("instagram", "https://shop.example/trail") })
        }
        connect("Facebook")
        // Instagram is connected under its own user name.
        connect("Instagram", "jane.doe")
        // The Instagram app is installed.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage("com.instagram.android"), ResolveInfo().apply { activityInfo = ActivityInfo().apply {
                packageName = "com.instagram.android"; name = "com.instagram.android.Main" } })
        val hub = hub()
        viewWithText(row(hub, ASponsorTree.TAB_ACCEPTED, "Trail Shoes", "TAP TO POST"), "TAP TO POST")!!.performClick()
        val tap = launch(ATapToPost::class.java, started(ATapToPost::class.java)).get()
        waitFor { tap.ui.vFacebookContainer.ui.itemView.isShown && tap.ui.vInstagramContainer.ui.itemView.isShown }

        // Facebook goes first, through the shared helper.
        postThroughFacebooksSteps(tap, "Morning run #trailshoes")

        // Instagram: the same steps, then its bio-link step.
        tap.ui.vInstagramContainer.ui.itemView.performClick()
        val in1 = launch(APostInstStep1::class.java, started(APostInstStep1::class.java)).get()
        waitFor { in1.vCaption.text.toString() == "Morning run #trailshoes" }
        in1.findViewById<View>(R.id.api1_main_button).performClick()
        // "Got it!" dismisses a dialog, found by its text in the shown dialogs.
        click("Got it!")
        val in2 = launch(APostInstStep2::class.java, started(APostInstStep2::class.java)).get()
        in2.findViewById<View>(R.id.api2_main_button).performClick()
        val inTutorial = tutorial(in2, APostInstTutor1::class.java, R.id.ait1_button, APostInstTutor2::class.java, R.id.ait2_button,
            APostInstTutor3::class.java, R.id.ait3_button)
        // The tutorial was started for a result; handing that result back to step 2 lets step 2
        // open step 3.
        returnResult(in2, inTutorial.first, inTutorial.second)
        val in3 = launch(APostInstStep3::class.java, started(APostInstStep3::class.java)).get()
        paste("https://www.instagram.com/p/Bx42/?igshid=abc")
        in3.findViewById<View>(R.id.api3_paste).performClick()
        in3.vCompleteButton.performClick()
        click("Okay!")
        val in4 = launch(APostInstStep4::class.java, started(APostInstStep4::class.java)).get()
        in4.findViewById<View>(R.id.api4_main_button).performClick()
        val bioTutorial = tutorial(in4, APostInstTutor4::class.java, R.id.ait4_button, APostInstTutor5::class.java, R.id.ait5_button)
        returnResult(in4, bioTutorial.first, bioTutorial.second)
        // The bio step copies the product's Instagram URL set at the top of the test, then
        // launches the app made findable by the resolve info added above.
        assertEquals("https://shop.example/trail", clipboard().primaryClip!!.getItemAt(0).text.toString())
        val instagram = nextStarted()!!
        // Coming back from the app with a cancelled result still completes the step once "Okay!"
        // is tapped.
        shadowOf(in4).receiveResult(instagram, Activity.RESULT_CANCELED, null)
        click("Okay!")

        started(SHPostCompleteActivity::class.java)
        assertEquals("Unpaid", backend.offerStatus(1007))
        assertEquals(setOf("Facebook", "Instagram"), backend.state.offerById(1007)!!.published.keys)
    }

    @Test
    fun sponsorContentAcceptedWithoutAPostIsPostedFromTheAcceptedTab() {
        // Offer 1006 is accepted and holds no creative: the sponsor's own video is posted, to Twitter.
        viewWithText(row(hub(), ASponsorTree.TAB_ACCEPTED, "Fizz Soda", "TAP TO POST"), "TAP TO POST")!!.performClick()
        // No preferred platforms are added here, and only Twitter's row is awaited and tapped;
        // that single post finishes the offer.
        val tap = launch(ATapToPost::class.java, started(ATapToPost::class.java)).get()
        waitFor { tap.ui.vTwitterContainer.ui.itemView.isShown }
        tap.ui.vTwitterContainer.ui.itemView.performClick()

        started(SHPostCompleteActivity::class.java)
        assertEquals("Unpaid", backend.offerStatus(1006))
        assertEquals(setOf("Twitter"), backend.state.offerById(1006)!!.published.keys)
    }

    /**
     * The Config installs GraphStandIn and instruments GraphRequest so that the shadow takes
     * effect on that library class.
     */
    @Test
    @Config(shadows = [GraphStandIn::class], instrumentedPackages = ["com.facebook.GraphRequest"])
    fun facebookRowShowsTheChosenPageAndOpensThePicker() {
        backend.state.offerById(1007)!!.json.obj("additional-requirements")!!.add("preferred-platforms", strings("Facebook"))
        connect("Facebook")
        // Stores p2 as the chosen page; the row matches it against the pages in the /me/accounts
        // answer and shows that page's name.
        app.getSharedPreferences("facebook", Context.MODE_PRIVATE).edit().putString("id", "p2").commit()
        viewWithText(row(hub(), ASponsorTree.TAB_ACCEPTED, "Trail Shoes", "TAP TO POST"), "TAP TO POST")!!.performClick()
        val facebook = launch(ATapToPost::class.java, started(ATapToPost::class.java)).get().ui.vFacebookContainer.ui
        waitFor { facebook.vSpecific.isShown && facebook.vSpecific.text.toString() == "Jane Runs" }
        // Tapping the page name opens the page picker.
        facebook.vSpecific.performClick()
        started(FacebookPagesActivity::class.java)
    }

    @Test
    fun editAndResubmitCaption() {
        // On the first page: later pages show only CreatorContent and SponsorContent offers.
        backend.state.offers.apply { add(0, removeAt(indexOf(backend.state.offerById(1013)))) }
        val hub = hub()
        // The brand made a counter offer on a submitted creative: resubmit it with a new caption.
        viewWithText(row(hub, ASponsorTree.TAB_ACCEPTED, "Green Bottle", "TAP TO POST"), "TAP TO POST")!!.performClick()
        // The dialog's only ListView is found by walking its decor view.
        val list = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ListView>().single()
        list.performItemClick(null, 1, 1) // "Update caption"
        val editor = launch(EditCaptionActivity::class.java, started(EditCaptionActivity::class.java)).get()
        // The editor starts from the draft's current caption.
        assertEquals("Refill! #greenbottle", editor.ui.vCaption.text.toString())
        editor.ui.vCaption.setText("Refill, the shorter cut #greenbottle")
        editor.ui.vSubmit.performClick()

        waitFor { editor.isFinishing }
        // Resubmitting rewrites only the caption of draft 5005, keeps its media URL, and sets the
        // offer back to Pending.
        assertEquals("Refill, the shorter cut #greenbottle", backend.state.drafts[5005]!!.post.obj("content")!!.str("description"))
        assertEquals("{server}media/post-5005.png", backend.state.drafts[5005]!!.post.obj("content")!!.obj("media")!!.str("content-url"))
        assertEquals("Pending", backend.offerStatus(1013))
    }

    @Test
    fun playVideo() {
        val hub = hub()
        val post = row(hub, ASponsorTree.TAB_FEED, "Watch how others do it.")
        // The play control is the first shown image in the row that has a click listener.
        views(post).first { it is ImageView && it.isShown && it.hasOnClickListeners() }.performClick() // play
        val player = launch(VideoPlaybackActivity::class.java, started(VideoPlaybackActivity::class.java)).get()
        val video = views(player.window.decorView).filterIsInstance<VideoView>().single()
        // The player loads the media path under the backend's root URL.
        assertEquals(backend.rootUrl + "media/motivation-2.mp4", shadowOf(video).videoPath)
        // Started, then resumed with the screen.
        assertEquals(ShadowVideoView.START, shadowOf(video).prevVideoState)
        assertEquals(ShadowVideoView.RESUME, shadowOf(video).currentVideoState)
    }

    // --- helpers ----------------------------------------------------------------------------------

    private val PHOTOS = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    /**
     * The two media-store tables by which MediaStoreRows keys its rows.
     */
    private val VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    /** A file of this run in a DCIM folder, and its media-store row. */
    private fun media(table: Uri, folder: String, name: String, added: Long, bytes: ByteArray = jpeg()): File {
        // Files go to DCIM/<folder>/<name>, with the folder created first.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "$folder/$name")
        file.parentFile!!.mkdirs()
        file.writeBytes(bytes)
        app.contentResolver.insert(table, ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.path)
            put(MediaStore.MediaColumns.MIME_TYPE, if (table == PHOTOS) "image/jpeg" else "video/mp4")
            // The bucket id is the folder name's hashCode, the same for every file in a folder,
            // and MediaStoreRows compares it with the query's first argument.
            put(MediaStore.MediaColumns.BUCKET_ID, folder.hashCode().toString())
            put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folder)
            // DATE_ADDED sets the newest-first order in which rows are returned.
            put(MediaStore.MediaColumns.DATE_ADDED, added)
        })
        return file
    }

    /**
     * An 8×8 JPEG encoded by ImageIO from a blank RGB image: small, but a real, decodable picture.
     */
    private fun jpeg() = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()

    /**
     * Builds the JSON string array used for preferred-platforms.
     */
    private fun strings(vararg s: String) = JsonArray().apply { s.forEach { add(JsonPrimitive(it)) } }

    /** Connects a network on the stand-in, as the social-accounts screen would have. */
    private fun connect(network: String, user: String = "jane") {
        // Copies the first existing social account and changes network, token and user name, so
        // the new entry has the same shape as the backend's own entries.
        backend.state.socialAccounts += backend.state.socialAccounts.first().deepCopy().apply {
            addProperty("social-network", network)
            addProperty("access-token", "$network-token")
            obj("user-info")!!.addProperty("user-name", user)
        }
    }

    /** The hub, opened by the host app. */
    private fun hub(): ASponsorTree = openHub(sdkInfo().apply { youtubeKey = "host-google-client-id" })

    /** The row of a hub tab showing these texts, going down the list (further pages load at its end) until it shows. */
    private fun row(hub: ASponsorTree, tab: Int, vararg text: String): View {
        // Selects the tab, then checks positions one by one inside a single 20-second wait; a
        // position not yet bound returns null and is retried after scrollToPosition brings it in.
        hub.findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
        var row: View? = null
        var position = 0
        // The texts of every visited row, by position, reported when the row is never found.
        val seen = sortedMapOf<Int, List<String>>()
        try {
            waitFor(20_000) {
                // The feed tab is held by FNewOffers and every other tab by FAcceptedOffers; until
                // that fragment and a shown list exist, the wait simply retries.
                val page = hub.supportFragmentManager.fragments.firstOrNull { if (tab == ASponsorTree.TAB_FEED) it is FNewOffers else it is FAcceptedOffers }
                val list = page?.view?.let { views(it).filterIsInstance<RecyclerView>().firstOrNull { it.isShown } } ?: return@waitFor false
                val holder = list.findViewHolderForAdapterPosition(position)
                if (holder != null) {
                    seen[position] = texts(holder.itemView)
                    // A row that lacks the texts moves the search on; at the last item, a
                    // one-pixel scroll there and back asks for the next page.
                    if (texts(holder.itemView).containsAll(text.toList())) row = holder.itemView
                    else if (position < list.adapter!!.itemCount - 1) position++
                    else list.apply { scrollBy(0, -1); scrollBy(0, 1) } // a swipe down at the end
                }
                list.scrollToPosition(position)
                row != null
            }
        } catch (e: AssertionError) {
            throw AssertionError("no row ${text.toList()} in $seen")
        }
        return row!!
    }

    /** An accepted offer's details, Accept, then the post action, to the gallery it opens. */
    private fun gallery(hub: ASponsorTree, brand: String, action: String): GalleryActivity {
        // Opens the details screen from the brand's accepted row.
        viewWithText(row(hub, ASponsorTree.TAB_ACCEPTED, brand, "VIEW DETAILS"), "VIEW DETAILS")!!.performClick()
        return actionGallery(action)
    }

    private fun actionGallery(action: String): GalleryActivity {
        // Accepts the offer, then taps the action's text on the details screen.
        val details = launch(AOfferDetails::class.java, started(AOfferDetails::class.java)).get()
        details.ui.vAccept.performClick()
        click(action, details)
        // Matches the started intent by a class-name suffix and launches its own class, so a
        // subclass of GalleryActivity is also accepted; the sequence ends at the first null, so
        // first() throws if no gallery was started.
        val intent = generateSequence { nextStarted() }.first { it.component!!.className.endsWith("GalleryActivity") }
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<GalleryActivity>, intent).get()
    }

    /** Picks the folder's only item and presses Next. */
    private fun pick(gallery: GalleryActivity, folder: String, folders: List<String>? = null) {
        // Reads folder names from the spinner's GalleryFilter items and, when a list is given,
        // checks them in order before selecting the folder.
        val spinner = gallery.filterSpinner
        val names = (0 until spinner.count).map { (spinner.getItemAtPosition(it) as GalleryFilter).bucketName }
        folders?.let { assertEquals(it, names) }
        spinner.setSelection(names.indexOf(folder))
        val grid = gallery.findViewById<RecyclerView>(R.id.gallery_grid)
        // A folder with more than one item would never pass this wait.
        waitFor { grid.adapter?.itemCount == 2 } // the camera cell and the folder's item
        tap(grid, 1)
        waitFor { gallery.nextView.isShown }
        gallery.nextView.performClick()
    }

    /** A finger tap on a grid cell. */
    private fun tap(grid: RecyclerView, position: Int) {
        // Waits until the cell is bound, then sends down and up events at its centre, 20 ms apart,
        // so the grid's own touch handling sees a tap.
        var cell: View? = null
        waitFor { cell = grid.findViewHolderForAdapterPosition(position)?.itemView; cell != null }
        val x = cell!!.left + cell!!.width / 2f
        val y = cell!!.top + cell!!.height / 2f
        val t = SystemClock.uptimeMillis()
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0))
    }

    /**
     * Reads the camera controller's private cameraHolder field by reflection; null means no camera
     * is open.
     */
    private fun cameraHolder(): Camera? = Interactors.cameraController.javaClass.getDeclaredField("cameraHolder")
        .apply { isAccessible = true }.get(Interactors.cameraController) as Camera?

    /** The camera the SDK's camera controller opened on its own thread. */
    private fun openedCamera(): Camera {
        waitFor { cameraHolder() != null }
        return cameraHolder()!!
    }

    /** Facebook's steps from its row: the post saved and its caption copied, the tutorial, then the post's link pasted. */
    private fun postThroughFacebooksSteps(tap: ATapToPost, caption: String) {
        tap.ui.vFacebookContainer.ui.itemView.performClick()
        val fb1 = launch(APostFBStep1::class.java, started(APostFBStep1::class.java)).get()
        waitFor { fb1.vCaption.text.toString() == caption }
        // The main button copies the caption to the clipboard; this is checked after the dialog is
        // dismissed.
        fb1.findViewById<View>(R.id.apf1_main_button).performClick()
        click("Got it!")
        assertEquals(caption, clipboard().primaryClip!!.getItemAt(0).text.toString())
        val fb2 = launch(APostFBStep2::class.java, started(APostFBStep2::class.java)).get()
        fb2.findViewById<View>(R.id.apf2_main_button).performClick()
        val fbTutorial = tutorial(fb2, APostFBTutor1::class.java, R.id.aft1_button, APostFBTutor2::class.java, R.id.aft2_button,
            APostFBTutor3::class.java, R.id.aft3_button)
        returnResult(fb2, fbTutorial.first, fbTutorial.second)
        val fb3 = launch(APostFBStep3::class.java, started(APostFBStep3::class.java)).get()
        // The post's link is put on the clipboard before paste is pressed.
        paste("https://www.facebook.com/jane/posts/42")
        fb3.findViewById<View>(R.id.apf3_paste).performClick()
        fb3.vCompleteButton.performClick()
        click("Got it!")
        // The Facebook row shows as posted once the last step returns.
        waitFor { tap.ui.vFacebookContainer.ui.vPosted.isShown }
    }

    /** Walks a tutorial's screens by their buttons; returns the first screen's intent and that screen. */
    private fun tutorial(from: Activity, vararg screens: Any): Pair<Intent, Activity> {
        var first: Pair<Intent, Activity>? = null
        // Screens come as pairs of class and button id; each screen must have been started by the
        // one before it.
        for (i in screens.indices step 2) {
            @Suppress("UNCHECKED_CAST")
            val intent = started(screens[i] as Class<out Activity>)
            val screen = launch(screens[i] as Class<Activity>, intent).get()
            screen.findViewById<View>(screens[i + 1] as Int).performClick()
            // Only the first screen is kept: `from` started it for a result, so its result is the
            // one handed back.
            if (first == null) first = intent to screen
        }
        // After the last button, the first tutorial screen has finished while the step screen
        // stays open.
        assertTrue(first!!.second.isFinishing && !from.isFinishing)
        return first
    }

    /** The next started activity of this type, skipping others started before it. */
    private fun started(type: Class<out Activity>): Intent {
        var intent: Intent? = null
        val seen = mutableListOf<String?>()
        try {
            // Drains started intents, noting each one's short class name or action, until one
            // matches; the others are dropped, not put back.
            waitFor { intent = generateSequence { nextStarted() }.onEach { seen += it.component?.shortClassName ?: it.action }
                .firstOrNull { it.component?.className == type.name }; intent != null }
        } catch (e: AssertionError) {
            // The failure message shows what was started, the last five backend requests and the
            // latest toast.
            throw AssertionError("no ${type.simpleName}: started $seen, asked ${backend.state.requestLog.takeLast(5)}, told ${ShadowToast.getTextOfLatestToast()}")
        }
        return intent!!
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    private fun returnResult(caller: Activity, started: Intent, callee: Activity) =
        shadowOf(caller).receiveResult(started, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)

    /**
     * The system clipboard, through which the caption and link steps are checked and pasted.
     */
    private fun clipboard() = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    /** The user copies a link in the other app. */
    private fun paste(text: String) = clipboard().setPrimaryClip(ClipData.newPlainText(null, text))

    /** Taps the shown view with this text (or its clickable parent) on the screen, or else in the latest dialog. */
    private fun click(text: String, screen: Activity? = null) {
        var view: View? = null
        waitFor {
            // With no screen given, the shown dialogs are searched newest first.
            val roots = screen?.let { listOf(it.window.decorView) } ?: ShadowDialog.getShownDialogs().reversed().map { it.window!!.decorView }
            view = roots.flatMap { views(it) }.firstOrNull { it is TextView && it.text.toString() == text && it.isShown }
            view != null
        }
        // Climbs from the matched text view to the nearest ancestor with a click listener, so a
        // label inside a clickable row is tapped through its row.
        while (!view!!.hasOnClickListeners() && view!!.parent is View) view = view!!.parent as View
        view!!.performClick()
    }
}
