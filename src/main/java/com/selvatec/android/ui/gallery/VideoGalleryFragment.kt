/*
 * Handles the gallery's camera tile for video. It checks camera permission and reserves an output
 * file exposed as a FileProvider content URI. It then hands that URI to an external video-capture
 * app, or, when none is installed, opens the SDK's CameraActivity in video mode. Both paths report
 * back under GalleryActivity.REQUEST_CAMERA.
 */
package com.selvatec.android.ui.gallery

import android.content.Intent
import android.provider.MediaStore

import androidx.core.content.FileProvider

import com.the8app.sdk.R
import com.selvatec.android.ui.camera.CameraController
import com.selvatec.android.ui.camera.CameraUtils
import com.selvatec.android.utils.PermissionUtils

class VideoGalleryFragment : GalleryFragment() {

    companion object {
        fun getInstance(): VideoGalleryFragment {
            return VideoGalleryFragment()
        }
    }

    override fun onCameraItemClicked() {
        // open native camera app to record video into a FileProvider uri
        activity!!.apply {

            // Because apply is inline, this return exits the whole click handler, so a missing
            // permission ends the tap silently with no prompt here.
            if (!PermissionUtils.isCameraPermissionGranted(this)) {
                return
            }

            // A null file from createVideoFile leaves videoUri null and the tap does nothing; the
            // authority string must match a declared FileProvider or getUriForFile throws.
            val videoUri = CameraUtils.createVideoFile(this)?.let {
                FileProvider.getUriForFile(this,
                    this.applicationContext.packageName + ".com.selvatec.android.utils",
                    it
                )
            }

            if (videoUri != null) {
                // If no app can handle video capture, resolveActivity is null and the SDK's own
                // camera records the video.
                Intent(MediaStore.ACTION_VIDEO_CAPTURE).also { takeVideoIntent ->
                    takeVideoIntent.resolveActivity(this.packageManager)?.also { _ ->
                        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri)
                        takeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        takeVideoIntent.putExtra(
                            MediaStore.EXTRA_VIDEO_QUALITY,
                            0
                        ) // low quality, smallest size
                        // This resolves to the Activity receiver of apply, not the fragment, so
                        // the result arrives in the hosting activity's onActivityResult.
                        startActivityForResult(
                            takeVideoIntent,
                            GalleryActivity.REQUEST_CAMERA
                        )
                        overridePendingTransition(R.anim.trans_bottom_in, R.anim.trans_top_out)
                    } ?: startActivityForResult(Intent(this, CameraActivity::class.java)
                        .putExtra(CameraActivity.CAPTURE_TYPE, CameraController.CaptureType.VIDEO), GalleryActivity.REQUEST_CAMERA)
                }
            }
        }
    }
}
