/*
 * Shows a captured photo, whose path comes in the MEDIA_PATH extra, and lets the user keep or
 * discard it. Keeping it returns RESULT_OK with the same path under MEDIA_PATH. Discarding it
 * deletes the file and returns RESULT_CANCELED. An empty or missing path finishes the screen
 * before any listener is attached or image loaded.
 */
package com.selvatec.android.ui.gallery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.the8app.sdk.R
import com.selvatec.android.ui.camera.CameraUtils

class PreviewActivity : AppCompatActivity() {
    companion object {
        val MEDIA_PATH = "MEDIA_PATH"
    }

    /**
     * Lazy, so the extra is read on first use in onCreate, when the launching intent is available.
     */
    val imageUrl by lazy {
        intent.getStringExtra(MEDIA_PATH)
    }
    val image by lazy {
        findViewById<ImageView>(R.id.image)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)

        if (TextUtils.isEmpty(imageUrl)) {
            finish()
            return
        }

        findViewById<View>(R.id.cancel_button).setOnClickListener {
            // discard media and cancel!
            CameraUtils.deletePhotoFile(imageUrl)
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        findViewById<View>(R.id.use_photo_button).setOnClickListener {
            val resultIntent = Intent()
            resultIntent.putExtra(MEDIA_PATH, imageUrl)

            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }

        // Loads the file path center-cropped, keeping the source data in Glide's disk cache.
        Glide.with(this@PreviewActivity)
                .load(imageUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(image)

    }
}
