/*
 * Hosts a camera fragment and returns the captured file path to the caller. The fragment reports
 * each capture through a MediaTakenEvent on the bus. A photo first goes to PreviewActivity, and
 * only an OK result from there is passed back. Any other capture type returns the path at once,
 * and both paths finish with RESULT_OK.
 */
package com.selvatec.android.ui.gallery

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.the8app.sdk.R
import com.selvatec.android.events.MediaTakenEvent
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.camera.CameraController.CaptureType

class CameraActivity : BaseActivity() {
    private var captureType: CaptureType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)

        // A missing extra yields null, so capture falls back to PHOTO.
        captureType = intent.getSerializableExtra(CAPTURE_TYPE) as CaptureType?
        if (captureType == null) captureType = CaptureType.PHOTO

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                .replace(R.id.parent, CameraFragment.newInstance(captureType!!))
                .commit()
        }

        rxBusSubscriber.subscribe(MediaTakenEvent::class) { event -> this.onMediaTaken(event) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A canceled preview is ignored and the camera stays open for another capture.
        if (requestCode == PREVIEW_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    fun onMediaTaken(event: MediaTakenEvent) {
        if (captureType == CaptureType.PHOTO) {
            val intent = Intent(this, PreviewActivity::class.java)
            intent.putExtra(PreviewActivity.MEDIA_PATH, event.filePath)
            startActivityForResult(intent, PREVIEW_REQUEST_CODE)
        } else {
            val intent = Intent()
            intent.putExtra(PreviewActivity.MEDIA_PATH, event.filePath)

            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    companion object {

        val CAPTURE_TYPE = "CAPTURE_TYPE"

        private val PREVIEW_REQUEST_CODE = 1
    }
}
