/*
 * Walks the user through putting an offer's Instagram link into their profile bio, then asks the
 * server whether the Instagram publication went through. The main button opens the tutorial once
 * for a result, or goes straight to nextStep, which copies the link and opens Instagram.
 * onActivityResult routes each return by request code. A return from the tutorial calls nextStep
 * without a popup. A return from Instagram calls checkAndFinish, which calls publishSponsorOffer
 * and shows a failure or success dialog.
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

class APostInstStep4 : BaseActivity() {

    /**
     * Decoded from the JSON that newIntent stores under KEY_OFFER, so the activity must be started
     * with that intent; the lazy parses it once, on first access in onCreate.
     */
    val offer by lazy { Gson().fromJson(intent.extras.getString(KEY_OFFER), SponsorOffer::class.java) }
    val postUrl by lazy { intent.extras.getString(KEY_URL) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_post_inst4)
        
        findViewById<View>(R.id.api4_back_button).setOnClickListener { finish() }
        findViewById<View>(R.id.api4_main_button).setOnClickListener {
            // While the preference is false, the press opens the tutorial for a result so that its
            // return continues to nextStep(false); later presses skip the tutorial.
            if (!Interactors.preferences.isInstagramSecondTutorialShowed)
                showTutorial(true)
            else
                nextStep()
        }
        findViewById<View>(R.id.api4_tutorial).setOnClickListener{ showTutorial() }
        findViewById<TextView>(R.id.api4_link).text = offer.product?.instUrl ?: "no link"
    }

    fun openInst(){
        try{
            startActivityForResult(packageManager.getLaunchIntentForPackage("com.instagram.android"), REQUEST_BIO_LINK)
        } catch (e: Exception) {
            // Any exception thrown while launching Instagram shows the no_instagram error instead,
            // and no server check follows.
            showError(R.string.no_instagram, null)
        }
    }
    
    fun nextStep(showPopup: Boolean = true) {
        // Copy the bio link so it can be pasted in Instagram
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("", offer.product?.instUrl ?: "no link")
        clipboard.primaryClip = clip

        // The tutorial return passes false and goes straight to Instagram; the default first shows
        // a popup and opens Instagram only when its button is tapped.
        if (!showPopup) {
            openInst()
        } else {
            val popup = InstSuccess4PopupUi(this)
            val aDialog = AlertDialog.Builder(this)
                    .setView(popup.popup)
                    .create()
            popup.vGotIt.setOnClickListener {
                aDialog.dismiss()
                openInst()
            }
            aDialog.show()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Neither branch looks at resultCode, so coming back from Instagram or from the tutorial
        // by any means continues the flow.
        if (requestCode == REQUEST_BIO_LINK)
            checkAndFinish()
        if (requestCode == REQUEST_TUTORIAL)
            nextStep(false)
    }

    fun checkAndFinish(){
        showProgress("CHECKING INSTAGRAM")
        // Registered so that leaving the screen before the answer drops it.
        registerSubscription(scheduleIOUI(Interactors.api.client.
                publishSponsorOffer(offer.id, PublishSponsorOfferRequest(listOf(
                        PublishSponsorOfferTarget("Instagram",shareUrl = postUrl)
                )))).subscribe({
            hideProgress()
            // Only the first status is read; the request carries one Instagram target, with
            // postUrl as its share URL.
            if (it.statuses[0].state != PublicationState.Published){
                val popup = FBSuccessPopupUi(this)
                val aDialog = AlertDialog.Builder(this)
                        .setView(popup.popup)
                        .create()
                popup.vTitle.text = "Oh-No!"
                popup.vText.text = "Looks like your Bio link isn't correct. Please try again."
                // On failure the dialog only closes, so the user stays here and can press the main
                // button to try again.
                popup.vGotIt.setOnClickListener { aDialog.dismiss() }
                popup.vGotIt.text = "Okay"
                aDialog.show()
            }
            else{
                val popup = FBSuccessPopupUi(this)
                val aDialog = AlertDialog.Builder(this)
                        .setView(popup.popup)
                        .create()
                popup.vTitle.text = "Thats it!"
                popup.vText.text = "Nice one! You are finished posting to Instagram."
                // Tapping Okay posts InstagramPosted on RxBus, then closes the dialog and this
                // activity.
                popup.vGotIt.setOnClickListener {
                    RxBus.post(PostEvents.InstagramPosted())
                    aDialog.dismiss()
                    finish()
                }
                popup.vGotIt.text = "Okay!"
                // The result is set before the dialog shows, so the caller receives RESULT_OK when
                // this activity finishes.
                setResult(Activity.RESULT_OK)
                aDialog.show()
            }
        },{
            // A failed request hides the progress and shows the connection error; no result is
            // set.
            hideProgress()
            internetConnectionError()
        }))
    }

    fun showTutorial(forResult: Boolean = false) {
        // The flag is saved before the launch, so the main button forces the tutorial at most
        // once. The api4_tutorial button reopens it without a result, so returning from it does
        // not advance the flow.
        Interactors.preferences.isInstagramSecondTutorialShowed = true
        if (forResult)
            startActivityForResult(APostInstTutor4.newIntent(this), REQUEST_TUTORIAL)
        else
            startActivity(APostInstTutor4.newIntent(this))
    }

    companion object {

        /**
         * The two codes must differ so that onActivityResult can tell the Instagram return from
         * the tutorial return.
         */
        const val REQUEST_BIO_LINK = 1488
        const val REQUEST_TUTORIAL = 1084
        const val KEY_OFFER = "offer"
        const val KEY_URL = "url"

        fun newIntent(context: Context, offer: SponsorOffer, postUrl: String) = Intent(context, APostInstStep4::class.java)
                .putExtra(KEY_OFFER, Gson().toJson(offer))
                .putExtra(KEY_URL, postUrl)
    }
}
