/*
 * Handles the camera tile in the photo gallery. With camera permission, it creates an output file,
 * exposes it through a FileProvider URI and asks a camera app to write the photo there. When no
 * app handles the capture intent, it falls back to the SDK's CameraActivity. Both paths use the
 * REQUEST_CAMERA request code.
 */
package com.selvatec.android.ui.gallery

import android.content.Intent
import android.provider.MediaStore

import androidx.core.content.FileProvider

import com.the8app.sdk.R
import com.selvatec.android.ui.camera.CameraUtils
import com.selvatec.android.utils.PermissionUtils

class PhotoGalleryFragment : GalleryFragment() {

    override fun onCameraItemClicked() {
        // activity!! throws if the fragment is not attached.
        val context = activity!!
        if (PermissionUtils.isCameraPermissionGranted(context)) {
            val photoFile = CameraUtils.createPhotoFile(context)
            if (photoFile != null) {
                // The authority is the app's package name plus a fixed suffix and must match a
                // FileProvider declared in the manifest, or getUriForFile throws.
                val photoUri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".com.selvatec.android.utils", photoFile)
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // If the camera permission is missing or the file cannot be created, the tap does
                // nothing; with no camera app the SDK's own camera takes the photo.
                if (cameraIntent.resolveActivity(context.packageManager) != null) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                    // Gives the camera app access to the content URI this app owns.
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivityForResult(cameraIntent, GalleryActivity.REQUEST_CAMERA)
                    context.overridePendingTransition(R.anim.trans_bottom_in, R.anim.trans_top_out)
                } else {
                    startActivityForResult(Intent(context, CameraActivity::class.java), GalleryActivity.REQUEST_CAMERA)
                }
            }
        }
    }

    companion object {

        fun getInstance(): PhotoGalleryFragment {
            return PhotoGalleryFragment()
        }
    }
}
