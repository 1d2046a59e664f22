/*
 * Third screen of an Instagram posting flow for a sponsor offer: the user pastes a post link, and
 * the main button either passes it to a fourth screen or submits it to the server for checking.
 * The offer arrives as JSON in the intent extras and is rebuilt lazily. The screen reports
 * RESULT_OK only after a confirmed publication or a successful fourth screen, so callers can tell
 * a finished flow from a back press. Each change to vLink must be followed by checkLink to keep
 * the button state in step.
 */
package com.selvatec.android.ui.post.inst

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
import com.selvatec.android.ui.post.fb.FBSuccessPopupUi

class APostInstStep3 : BaseActivity() {

    lateinit var vCompleteButton: TextView
    lateinit var vLink: TextView

    /**
     * Decoded on first access; extras!! throws if the activity was started without extras, so
     * start it through newIntent.
     */
    public val offer by lazy {
        Gson().fromJson(intent.extras!!.getString(APostInstStep1.KEY_OFFER), SponsorOffer::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Default result, so leaving by either back route reports a cancel.
        setResult(Activity.RESULT_CANCELED)
        setContentView(R.layout.a_post_inst3)

        findViewById<View>(R.id.api3_back_button).setOnClickListener { finish() }

        vCompleteButton = (findViewById(R.id.api3_main_button) as TextView)
        vCompleteButton.setOnClickListener {
            // A non-null instUrl leads to the popup and step 4; a null one submits the link to the
            // server from this screen.
            if (offer.product?.instUrl != null) nextStep() else complete()
        }

        findViewById<View>(R.id.api3_tutorial).setOnClickListener {
            showTutorial()
        }

        findViewById<View>(R.id.api3_paste).setOnClickListener {
            makePaste()
        }

        vLink = findViewById(R.id.api3_link) as TextView

        // Runs once at start, so the button begins disabled unless the field already holds
        // instagram.com text.
        checkLink()
    }

    fun nextStep() {
        val postUrl = vLink.text.toString()

        val ui = FBSuccessPopupUi(this)
        val dialog =  AlertDialog.Builder(this)
                .setView(ui.popup)
                .create()
        ui.vTitle.text = "Success!"
        ui.vText.text = "You have pasted the link to your post."
        ui.vGotIt.setOnClickListener {
            // Request code 1 is the one matched in onActivityResult.
            startActivityForResult(APostInstStep4.newIntent(this, offer, postUrl), 1)
            dialog.dismiss()
        }
        ui.vGotIt.text = "Okay!"
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful step 4 closes this screen with OK, passing the result back up the
        // chain.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    fun makePaste() {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip
        if (clip == null || clip.itemCount == 0) return
        // Clip items without text give null and leave the field unchanged.
        val text = clip.getItemAt(0).text ?: return
        // Keep only the part of the link before its query parameters
        vLink.text = text.toString().substringBefore("?")

        checkLink()
    }

    fun checkLink() {
        // Plain substring test: any text containing instagram.com anywhere passes.
        vCompleteButton.isEnabled = vLink.text.contains("instagram.com")
    }

    fun showTutorial() {
        startActivity(APostInstTutor1.newIntent(this))
    }

    fun complete() {
        showProgress("CHECKING INSTAGRAM")

        val url = vLink.text.toString()
        // Registered so that leaving the screen before the answer drops it.
        registerSubscription(Interactors.api.client.publishSponsorOffer(
                offer.id,
                PublishSponsorOfferRequest(
                        listOf(PublishSponsorOfferTarget("Instagram", null, null, url))
                )
        ).scheduleIOUI().subscribe({publicationResult ->
            hideProgress()

            // The request carries a single Instagram target, and only the first returned status is
            // read.
            val state = (publicationResult.statuses.get(0)).state
            when(state) {
                PublicationState.Published -> {
                    val ui = FBSuccessPopupUi(this)
                    val dialog =  AlertDialog.Builder(this).setView(ui.popup).create()
                    ui.vTitle.text = "Thats it!"
                    ui.vText.text = "Nice one! You are finished posting to Instagram."
                    ui.vGotIt.setOnClickListener {
                        // The event is posted only from this tap, not when the dialog is closed
                        // another way.
                        RxBus.post(PostEvents.InstagramPosted())
                        dialog.dismiss()
                        finish()
                    }
                    ui.vGotIt.text = "Okay!"
                    // Set before the popup shows, so closing the screen by any route after this
                    // still reports OK.
                    setResult(Activity.RESULT_OK)
                    dialog.show()
                }

                else -> {
                    // Any state other than Published shows a generic failure and keeps the screen
                    // open for another try.
                    val ui = FBSuccessPopupUi(this)
                    val dialog =  AlertDialog.Builder(this).setView(ui.popup).create()
                    ui.vTitle.text = "Oh-No!"
                    ui.vText.text = "Something wrong."
                    ui.vGotIt.setOnClickListener {
                        dialog.dismiss()
                    }
                    ui.vGotIt.text = "Okay"
                    dialog.show()
                }
            }

        }, { hideProgress(); internetConnectionError() }))
    }

    companion object {
        /**
         * Stores the offer as JSON under the step-1 key that the offer property reads back.
         */
        fun newIntent(context: Context, offer: SponsorOffer) : Intent {
            return Intent(context, APostInstStep3::class.java)
                    .putExtra(APostInstStep1.KEY_OFFER, Gson().toJson(offer))
        }
    }

}
