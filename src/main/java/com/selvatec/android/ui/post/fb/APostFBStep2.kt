/*
 * Runs the second step of Facebook posting: it reads the offer and page id, tells the user where
 * to post, and hands off to the Facebook app or website. The result defaults to cancelled. Only an
 * OK from APostFBStep3, started with request code 1, finishes this screen with OK. The main button
 * shows a tutorial once, and the tutorial's return goes straight to Facebook. Later taps show a
 * confirmation popup first.
 */
package com.selvatec.android.ui.post.fb

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.ui.activities.BaseActivity
import org.jetbrains.anko.setTextResource

class APostFBStep2 : BaseActivity() {

    val offer: SponsorOffer by lazy {
        Gson().fromJson(intent.extras.getString(APostFBStep1.KEY_OFFER), SponsorOffer::class.java)
    }
    private lateinit var pageId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newIntent stores pageId.orEmpty(), so profile posting is an empty string here rather
        // than null.
        pageId = intent.getStringExtra(APostFBStep1.KEY_PAGE_ID)
        // Finishing by the back button or any path other than step 3's OK reports cancellation to
        // APostFBStep1.
        setResult(Activity.RESULT_CANCELED)

        setContentView(R.layout.a_postfb2)

        findViewById<View>(R.id.apf2_back_button).setOnClickListener { finish() }
        findViewById<View>(R.id.apf2_main_button).setOnClickListener {
            // showTutorial sets this flag, so only the first tap routes through the tutorial.
            if (!Interactors.preferences.isFacebookTutorialShowed) {
                showTutorial(true)
            } else {
                nextStep()
            }
        }
        findViewById<View>(R.id.apf2_tutorial).setOnClickListener { showTutorial() }

        val vStepHint = findViewById<TextView>(R.id.apf2_step_hint)
        // An empty page id means posting to the user's profile; otherwise the page hint is shown.
        vStepHint.setTextResource(if (pageId.isNullOrEmpty()) R.string.fb_posting_2_step_profile else R.string.fb_posting_2_step_page)
    }

    /**
     * Passing false skips the confirmation popup; onActivityResult does this after the tutorial
     * returns.
     */
    fun nextStep(showPopup: Boolean = true) {
        if (!showPopup) {
            openFacebook()
            return
        }

        val popup = FBSuccess2PopupUi(this)
        val alertDialog = AlertDialog.Builder(this)
            .setView(popup.popup)
            .create()

        popup.vGotIt.setOnClickListener {
            openFacebook()
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    fun openFacebook() {
        // Step 3 is started for result before leaving the app, so its OK comes back through
        // request code 1.
        startActivityForResult(APostFBStep3.newIntent(this, offer), 1)

        // Open the Facebook app if it is installed, otherwise the website
        try {
            packageManager.getPackageInfo("com.facebook.katana", 0)
            if (pageId.isNullOrEmpty()) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb://page")))
            } else {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/$pageId")))
            }
        } catch (e: Exception) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com")))
        }
    }

    fun showTutorial(forResult: Boolean = false) {
        Interactors.preferences.isFacebookTutorialShowed = true
        if (forResult) {
            // The boolean tells the tutorial whether a page is targeted. Only the forResult path
            // makes its return continue into opening Facebook.
            startActivityForResult(APostFBTutor1.newIntent(this, pageId.length > 0), REQUEST_TUTORIAL)
        } else {
            startActivity(APostFBTutor1.newIntent(this, pageId.length > 0))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            requestCode == 1 && resultCode == Activity.RESULT_OK -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
            // Any result code from the tutorial, back included, opens Facebook without the popup.
            requestCode == REQUEST_TUTORIAL -> nextStep(false)
        }
    }

    companion object {
        private const val OPEN_PROFILE = "fb://profile"
        const val REQUEST_TUTORIAL = 2081

        /**
         * orEmpty keeps the lateinit pageId non-null when APostFBStep1 forwards a null page id.
         */
        fun newIntent(context: Context, offer: SponsorOffer, pageId: String? = null): Intent {
            return Intent(context, APostFBStep2::class.java)
                .putExtra(APostFBStep1.KEY_OFFER, Gson().toJson(offer))
                .putExtra(APostFBStep1.KEY_PAGE_ID, pageId.orEmpty())
        }
    }
}
