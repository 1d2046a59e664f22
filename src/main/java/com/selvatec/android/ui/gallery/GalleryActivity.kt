package com.selvatec.android.ui.gallery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Spinner
import android.widget.Toast

import androidx.annotation.StringRes

import com.the8app.sdk.R
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.camera.CameraUtils
import com.selvatec.android.ui.gallery.selector.GallerySelector
import com.selvatec.android.ui.sponsorHub.data.SponsorHubPostInfo
import com.selvatec.android.ui.sponsorHub.data.getPostInfoExtra

/**
 * Base of the photo and video galleries: the layout comes from getLayoutId(), the config from the
 * GalleryConfig extra; it holds the folder filter spinner and the Next button, and hands a capture
 * made by the camera app (REQUEST_CAMERA) to onCameraResult.
 */
abstract class GalleryActivity : BaseActivity(), GalleryManager, GallerySelector.UpdateObserver {

    override lateinit var galleryConfig: GalleryConfig

    /**
     * The post the picked media is for. Read on first use only: avatar picking passes none.
     */
    val sponsorHubPostInfo: SponsorHubPostInfo by lazy { intent.getPostInfoExtra() }

    lateinit var filterSpinner: Spinner

    lateinit var nextView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        galleryConfig = intent.getSerializableExtra(GalleryConfig.GALLERY_CONFIG_EXTRAS) as GalleryConfig

        filterSpinner = findViewById(R.id.gallery_filter_spinner)
        nextView = findViewById(R.id.gallery_next)
        nextView.setOnClickListener { onNextPressed() }
        findViewById<View>(R.id.button_cancel).setOnClickListener { finish() }
    }

    abstract fun getLayoutId(): Int

    abstract fun onNextPressed()

    /**
     * Called with the file the camera app wrote.
     */
    abstract fun onCameraResult(mediaPath: String)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onCameraActivityResult(requestCode, resultCode)
    }

    /**
     * The camera app wrote into a new file of the app's album, so the newest file there is the
     * capture.
     */
    fun onCameraActivityResult(requestCode: Int, resultCode: Int) {
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            CameraUtils.getLastModifiedFile(this)?.let { onCameraResult(it.absolutePath) }
        }
    }

    override fun showMessage(@StringRes resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 101
        const val REQUEST_CAMERA = 102
    }
}
