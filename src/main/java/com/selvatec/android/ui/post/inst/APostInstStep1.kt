/*
 * Runs the first step of posting a sponsor offer to Instagram. It shows the offer's image and a
 * caption, and the caption can be replaced by one fetched from the server. On the main button it
 * copies the offer content through CopyObservablesFactory and puts the caption on the clipboard.
 * It then shows a success popup whose button opens APostInstStep2 for result. The offer travels
 * between steps as JSON under KEY_OFFER. The description field is written in onCreate and read in
 * nextStep.
 */
package com.selvatec.android.ui.post.inst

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
import com.selvatec.android.ui.post.fb.FBSuccessPopupUi
import com.selvatec.android.utils.PermissionUtils

class APostInstStep1 : BaseActivity() {

    companion object {
        val KEY_OFFER: String = "offer"

        /**
         * Serialises the offer with Gson under KEY_OFFER; the offer property below parses it back,
         * and APostInstStep2 reads the same key.
         */
        fun newIntent(context: Context, offer: SponsorOffer): Intent {
            return Intent(context, APostInstStep1::class.java)
                    .putExtra(KEY_OFFER, Gson().toJson(offer))
        }
    }

    /**
     * Parsed once, on first access, from the JSON that newIntent stored; every later read reuses
     * that same object.
     */
    val offer: SponsorOffer by lazy { Gson().fromJson(intent.extras.getString(KEY_OFFER), SponsorOffer::class.java) }
    lateinit var vThumbnail: ImageView
    lateinit var vCaption: TextView
    /**
     * The caption that nextStep puts on the clipboard; it starts as the offer's own text and is
     * replaced when the server returns a description.
     */
    var description: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_post_inst1)

        findViewById<View>(R.id.api1_back_button).setOnClickListener { finish() }
        findViewById<View>(R.id.api1_main_button).setOnClickListener { nextStep() }
        vThumbnail = findViewById<View>(R.id.api1_thumbnail) as ImageView
        vCaption = findViewById<View>(R.id.api1_caption) as TextView

        // Creator-content campaigns show the offer thumbnail and every other type shows its cover
        // URL; an empty URL skips loading and leaves the view as laid out.
        val coverUrl = if (offer.campaignType == CampaignType.CreatorContent) offer.thumbnail else offer.coverUrl
        if (coverUrl.isNotEmpty()) Interactors.glide.loadImage(coverUrl, vThumbnail)
        // This caption from the offer, or "" if it has none, stays in place when the description
        // request fails or its answer has no description.
        description = offer.creative?.content?.description ?: ""
        scheduleIOUI(Interactors.api.client.getCreativeDescription(offer.id, "Instagram")).subscribe(
                { description = it.description?.removeSuffix("\r\n") ?: description
                    vCaption.text = description
                },
                { vCaption.text = description }
        )
    }

    fun nextStep() {
        if (!PermissionUtils.isWriteFilePermissionGranted(this)) {
            // A granted result for code 123 calls nextStep again; a denial leaves the step until
            // the user taps again.
            PermissionUtils.requestWriteExternalStoragePermissionGranted(this, 123)
            return
        }

        // Both the success and the error path hide this progress, so it never stays up after the
        // copy finishes.
        showProgress()
        scheduleIOUI(CopyObservablesFactory.getCopyObservable(offer.content, this)).subscribe(
                {
                    hideProgress()

                    // Сopy caption
                    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip = ClipData.newPlainText(null, description ?: "")

                    // Dialog
                    val popup = FBSuccessPopupUi(this)
                    // The dialog stays open until Got it is tapped; that tap starts step 2 with
                    // request code 1, the code onActivityResult checks.
                    val dialog = AlertDialog.Builder(this).setView(popup.popup).create()
                    popup.vTitle.text = "Success!"
                    popup.vText.text = "You have copied your caption and saved your post to your camera roll."
                    popup.vGotIt.setOnClickListener {
                        startActivityForResult(APostInstStep2.newIntent(this, offer), 1)
                        dialog.dismiss()
                    }
                    dialog.show()
                },
                {
                    hideProgress()
                    // A failed copy leaves the clipboard untouched and shows no popup, so the user
                    // can tap the main button again.
                    internetConnectionError()
                }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When step 2 reports RESULT_OK, this step finishes with RESULT_OK too, so the result
        // reaches whatever started step 1; any other result keeps the user here.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Grants are read back through PermissionUtils rather than grantResults, so a granted
        // answer resumes the copy without another tap.
        if (requestCode == 123 && PermissionUtils.isWriteFilePermissionGranted(this)) nextStep()
    }
}
