/*
 * Runs the first step of posting a sponsor offer to Facebook: it shows the offer's image and a
 * caption, and on the main button saves the post content and copies the caption. The offer arrives
 * as Gson JSON in the intent extras, and the caption is filled from the offer first, then replaced
 * by a per-platform description fetched from the API. The main button needs write-storage
 * permission, runs the copy observable, puts the caption on the clipboard and shows a success
 * popup. The popup opens APostFBStep2 for result, and an OK from step 2 is passed back up by
 * finishing this screen with OK.
 */
package com.selvatec.android.ui.post.fb

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.datamodel.apiv2.CampaignType
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.post.CopyObservablesFactory
import com.selvatec.android.utils.PermissionUtils

class APostFBStep1 : BaseActivity() {
    var description: String? = null
    lateinit var vThumbnail: ImageView
    lateinit var vCaption: TextView

    /**
     * Parsed lazily from the JSON that newIntent stores under KEY_OFFER, so the first access in
     * onCreate does the Gson decoding.
     */
    val offer: SponsorOffer by lazy {
        Gson().fromJson(intent.extras.getString(KEY_OFFER), SponsorOffer::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.a_postfb1)

        findViewById<View>(R.id.apf1_back_button).setOnClickListener { finish() }
        findViewById<View>(R.id.apf1_main_button).setOnClickListener { nextStep() }

        vThumbnail = findViewById(R.id.apf1_thumbnail)
        vCaption = findViewById(R.id.apf1_caption)

        // Creator-content campaigns show the offer thumbnail instead of the cover; an empty URL
        // leaves the image view untouched.
        val coverUrl = if (offer.campaignType == CampaignType.CreatorContent) offer.thumbnail else offer.coverUrl
        if (coverUrl.isNotEmpty()) Interactors.glide.loadImage(coverUrl, vThumbnail)

        // Fallback caption used until the API answers or if it fails; becomes an empty string when
        // creative, content or description is null.
        description = offer.creative?.content?.description ?: ""

        // Both the success and error handlers set vCaption, so this call must come after vCaption
        // is assigned above.
        Interactors.api.client.getCreativeDescription(
            offer.id,
            "Facebook"
        ).scheduleIOUI().subscribe({
            // Strips one trailing CRLF. A null description keeps the fallback caption.
            description = it.description?.removeSuffix("\r\n") ?: description
            vCaption.text = description
        }, { vCaption.text = description })
    }

    fun nextStep() {
        // Request code 123 must match onRequestPermissionsResult, which calls nextStep again once
        // the permission is granted; a denial leaves the step until the user taps again.
        if (!PermissionUtils.isWriteFilePermissionGranted(this)) {
            PermissionUtils.requestWriteExternalStoragePermissionGranted(this, 123)
            return
        }

        showProgress()
        CopyObservablesFactory.getCopyObservable(offer.content, this)
            .scheduleIOUI().subscribe({
                hideProgress()

                // The clipboard gets the current description, which is still the fallback if the
                // API call has not finished yet.
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(null, description ?: "")
                clipboard.primaryClip = clip

                val popup = FBSuccessPopupUi(this)
                val alertDialog = AlertDialog.Builder(this)
                    .setView(popup.popup)
                    .create()

                popup.vTitle.text = "Success!"
                popup.vText.text = "You have copied your caption and saved your post to your camera roll."
                popup.vGotIt.setOnClickListener {
                    // Request code 1 is matched in onActivityResult; the page id is forwarded as
                    // received, null included.
                    startActivityForResult(APostFBStep2.newIntent(this, offer, intent.getStringExtra(KEY_PAGE_ID)), 1)
                    alertDialog.dismiss()
                }
                alertDialog.show()
            }, {
                hideProgress()
                internetConnectionError()
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other result, such as a cancel from step 2, keeps this screen open so the user can
        // retry.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            123 -> if (PermissionUtils.isWriteFilePermissionGranted(this)) nextStep()
        }
    }

    companion object {
        val KEY_OFFER = "offer"
        val KEY_PAGE_ID = "pageId"

        /**
         * The offer is serialized to JSON because the screens read it back with Gson from the
         * string extra; pageId may be null here.
         */
        fun newIntent(context: Context, offer: SponsorOffer, pageId: String? = null): Intent {
            return Intent(context, APostFBStep1::class.java)
                .putExtra(KEY_OFFER, Gson().toJson(offer))
                .putExtra(KEY_PAGE_ID, pageId)
        }
    }
}
