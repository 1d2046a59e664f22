/*
 * Runs the second Instagram step for an offer received as JSON under APostInstStep1.KEY_OFFER. The
 * first tap on the main button opens the tutorial once, and later taps show a popup. Both paths
 * end in launchInstagram, which starts APostInstStep3 for result and opens the Instagram app. A
 * RESULT_OK from step 3 is passed back to step 1, and any other return leaves RESULT_CANCELED.
 */
package com.selvatec.android.ui.post.inst

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.google.gson.Gson
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.ui.activities.BaseActivity

class APostInstStep2 : BaseActivity() {

    companion object {
        const val REQUEST_TUTORIAL: Int = 1081
        fun newIntent(context: Context, offer: SponsorOffer): Intent {
            return Intent(context, APostInstStep2::class.java)
                    .putExtra(APostInstStep1.KEY_OFFER, Gson().toJson(offer))
        }
    }

    val offer: SponsorOffer by lazy { Gson().fromJson(intent.extras.getString(APostInstStep1.KEY_OFFER), SponsorOffer::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before anything else so that leaving by back or finish reports cancellation; only
        // onActivityResult switches it to RESULT_OK.
        setResult(Activity.RESULT_CANCELED)
        setContentView(R.layout.a_post_inst2)

        findViewById<View>(R.id.api2_back_button).setOnClickListener { finish() }
        findViewById<View>(R.id.api2_main_button).setOnClickListener {
            // While the preference flag is unset, the tap opens the tutorial for result, and its
            // return calls nextStep(false), skipping the popup.
            if (!Interactors.preferences.isInstagramFirstTutorialShowed) showTutorial(true) else nextStep()
        }
        findViewById<View>(R.id.api2_tutorial).setOnClickListener { showTutorial() }
    }

    /**
     * With popup false Instagram opens at once; otherwise it opens only after the popup's Got it
     * button is tapped.
     */
    fun nextStep(popup: Boolean = true) {

        if (!popup) launchInstagram()
        else {
            // Create popup
            val popupUi = InstSuccess2PopupUi(this)
            val dialog = AlertDialog.Builder(this).setView(popupUi.popup).create()
            popupUi.vGotIt.setOnClickListener {
                launchInstagram()
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    private fun launchInstagram() {
        try {
            val intent = packageManager.getLaunchIntentForPackage("com.instagram.android")
            // Step 3 is started for result, with code 1, only when a launch intent for Instagram
            // exists; launch failures show the no_instagram error.
            if (intent != null) startActivityForResult(APostInstStep3.newIntent(this, offer), 1)
            startActivity(intent)
        } catch (e: Exception) {
            showError(R.string.no_instagram, null)
        }
    }

    fun showTutorial(forResult: Boolean = false) {
        Interactors.preferences.isInstagramFirstTutorialShowed = true // mark the tutorial as viewed
        if (forResult) startActivityForResult(APostInstTutor1.newIntent(this), REQUEST_TUTORIAL)
        else startActivity(APostInstTutor1.newIntent(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        // Any return from the tutorial, whatever its result code, goes straight to launching
        // Instagram without the popup.
        if (requestCode == REQUEST_TUTORIAL) nextStep(false)
    }

}
