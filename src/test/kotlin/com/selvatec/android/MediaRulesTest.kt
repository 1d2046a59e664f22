/*
 * Checks the photo gallery's Next step and a camera file helper under Robolectric. A MediaStore
 * content provider is registered, a photo is put straight into the gallery selector's selection,
 * and Next is tapped to see how many post screens start and what alert shows when copying the pick
 * does not work.
 */
package com.selvatec.android

import android.Manifest
import android.content.ContentUris
import android.graphics.Bitmap
import android.provider.MediaStore
import com.selvatec.android.data.UseState
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.ui.camera.CameraUtils
import com.selvatec.android.ui.dialogs.AlertDialog
import com.selvatec.android.ui.gallery.MediaItem
import com.selvatec.android.ui.gallery.MediaItemType
import com.selvatec.android.ui.gallery.PhotoGalleryActivity
import com.selvatec.android.ui.post.PostPhotoStoryActivity
import com.selvatec.android.ui.sponsorHub.data.SponsorHubPostInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Job 22's rules: the photo gallery's Next (copying the pick) and the camera's files. */
class MediaRulesTest : SdkTest() {

    @Test
    fun nextCopiesThePickOnceAndAFailedCopyIsShown() {
        // The gallery reads the media store only with this permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(MediaStoreRows::class.java, MediaStore.AUTHORITY)
        // The gallery is opened as from the sponsor hub, with an empty offer.
        val gallery = launch(PhotoGalleryActivity::class.java, PhotoGalleryActivity.newIntent(app,
                UseState(UseState.COME_FROM_SPONSORHUB), false, 1, SponsorHubPostInfo(SponsorOffer()))).get()
        val photo = File(app.cacheDir, "cake.jpg")
        // A real 8x8 JPEG is written, so the copy has a readable file.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val picked = gallery.gallerySelector!!.selectedItems
        // The pick is added directly to the selector's list instead of through taps on the grid.
        picked += MediaItem(MediaItemType.TYPE_PHOTO, null, photo.path, "image/jpeg")

        // Next tapped twice while the copy runs: one copy, one post screen.
        gallery.nextView.performClick()
        // The second tap comes while the first copy is still running.
        gallery.nextView.performClick()
        nextStarted(PostPhotoStoryActivity::class.java)
        settle()
        // After everything has settled, no second post screen was started.
        assertNull(nextStarted())

        // A pick whose file was removed: the copy fails, the progress goes and the error shows.
        picked.clear()
        // Neither the media row with id 7 nor gone.jpg was ever created, so the copy cannot read
        // the pick.
        picked += MediaItem(MediaItemType.TYPE_PHOTO, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7),
                File(app.cacheDir, "gone.jpg").path, "image/jpeg")
        gallery.nextView.performClick()
        waitFor { gallery.supportFragmentManager.findFragmentByTag("AlertDialog") != null }
        assertEquals("Something went wrong. Please try again.",
                (gallery.supportFragmentManager.findFragmentByTag("AlertDialog") as AlertDialog).alertMessage)
        // The progress dialog is gone when the error shows.
        assertNull(gallery.supportFragmentManager.findFragmentByTag("ProgressDialog"))
    }

    @Test
    fun deletingAPhotoSaysItWasDeleted() {
        // Eight bytes are enough for a file that exists.
        val shot = File(app.cacheDir, "shot.jpg").apply { writeBytes(ByteArray(8)) }
        // The helper returns true only once the file is gone.
        assertTrue(CameraUtils.deletePhotoFile(shot.path))
        assertFalse(shot.exists())
    }
}
