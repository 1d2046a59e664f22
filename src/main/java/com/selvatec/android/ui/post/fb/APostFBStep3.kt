/*
 * Lets the user paste a link to their shared post, checks that it mentions facebook.com, and
 * submits it as the Facebook publication of a sponsor offer. The offer travels as JSON in the
 * launching intent: newIntent writes it and offer reads it. makePaste and checkLink keep the
 * complete button enabled only while the link text contains facebook.com. nextStep sends the
 * request, and if the first returned status is Published it shows a success popup, posts a
 * FacebookPosted event and sets RESULT_OK.
 */
package com.selvatec.android.ui.post.fb

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.events.PostEvents
import com.selvatec.android.events.RxBus
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.network.PublicationState
import com.selvatec.android.network.PublishSponsorOfferRequest
import com.selvatec.android.network.PublishSponsorOfferTarget
import com.selvatec.android.ui.activities.BaseActivity
import kotlin.collections.listOf

class APostFBStep3 : BaseActivity() {

    /**
     * Decoded the first time it is read, which happens in nextStep, from the JSON that newIntent
     * stored under APostFBStep1.KEY_OFFER.
     */
    val offer by lazy { Gson().fromJson(intent.extras.getString(APostFBStep1.KEY_OFFER), SponsorOffer::class.java) }

    lateinit var vCompleteButton: TextView
    lateinit var vLink: TextView

    companion object {
        fun newIntent(context: Context, offer: SponsorOffer): Intent {
            return Intent(context, APostFBStep3::class.java).putExtra(APostFBStep1.KEY_OFFER, Gson().toJson(offer))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Default result, so leaving by back or closing before a successful publish reports
        // cancellation to the caller.
        setResult(Activity.RESULT_CANCELED)
        setContentView(R.layout.a_postfb3)

        findViewById<View>(R.id.apf3_back_button).setOnClickListener { finish() }
        vCompleteButton = findViewById(R.id.apf3_main_button)
        vCompleteButton.setOnClickListener { nextStep() }
        findViewById<View>(R.id.apf3_tutorial).setOnClickListener { showTutorial() }
        findViewById<View>(R.id.apf3_paste).setOnClickListener { makePaste() }
        vLink = findViewById(R.id.apf3_link)
        // Run once at start, so the button is enabled only if the field's initial text already
        // contains facebook.com.
        checkLink()

    }

    fun nextStep() {
        showProgress()
        val link = vLink.text.toString()
        val target = PublishSponsorOfferTarget(network = "Facebook", shareUrl = link)
        // Registered so that leaving the screen before the answer drops it.
        registerSubscription(Interactors.api.client.publishSponsorOffer(offer.id, PublishSponsorOfferRequest(targets = listOf(target))).scheduleIOUI()
            .subscribe({ result ->
                hideProgress()
                // Reads only the first status, matching the single target sent in the request.
                val status = result.statuses[0]
                // Any state other than Published is reported the same way as a network failure.
                if(status.state != PublicationState.Published) {
                    internetConnectionError()
                } else {
                    val ui = FBSuccessPopupUi(this)
                    val alert = AlertDialog.Builder(this).setView(ui.popup).create()
                    ui.vTitle.text = "Thats it!"
                    ui.vText.text = "Nice one! You are finished posting to Facebook."
                    // The event and the closing of the screen wait for the user's tap, not for the
                    // dialog to appear.
                    ui.vGotIt.setOnClickListener {
                        RxBus.post(PostEvents.FacebookPosted())
                        alert.dismiss()
                        finish()
                    }
                    alert.show()
                    // Set as soon as the popup shows, so the caller sees RESULT_OK even if the
                    // dialog goes away without the button.
                    setResult(Activity.RESULT_OK)
                }
            }) {
                // Failed request: the progress indicator is hidden and the same error is shown as
                // for an unpublished status.
                hideProgress()
                internetConnectionError()
            })
    }

    fun makePaste() {
        val clip = getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
        val data = clip.primaryClip
        // With no clip, or a clip that has no items, the field and button stay as they were.
        if (data == null || data.itemCount == 0) return
        val item = data.getItemAt(0)
        // Only the first clip item's text is used. Any further items are ignored.
        vLink.text = item.text
        checkLink()
    }

    fun checkLink() {
        vCompleteButton.isEnabled = vLink.text.contains("facebook.com")
    }

    fun showTutorial() {
        // Starts the tutorial at step two with its apf2_rb1 indicator hidden, and the later steps
        // keep it hidden.
        startActivity(APostFBTutor2.newIntent(this, hide3item = true))
    }
}
