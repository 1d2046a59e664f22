/*
 * Shows the data-consent screen and reports the user's answer to the caller: agree finishes with
 * RESULT_OK, disagree with RESULT_CANCELED. The view comes from the ui container, which must be an
 * AConfirmGDPRUI because onCreate casts it. The first two texts are filled from wording at once,
 * while the last paragraph waits for the host app's static pages so that its privacy policy link
 * can be inserted.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod

import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.fromHtml
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.sdk.internal.wording
import com.selvatec.android.ui.TActivity

import tt.uc.tests.UIContainerTestable

open class AConfirmGDPR : TActivity() {
    /**
     * Open and mutable so a different container can be supplied before onCreate; it must not be
     * null by then, and its createView runs before any of its views are read.
     */
    open var ui: UIContainerTestable? = AConfirmGDPRUI()

    companion object {
        fun newIntent(context: Context) : Intent {
            return Intent(context, AConfirmGDPR::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui!!.createView(this)
        setContentView(ui!!.itemView)
        val screenUI = ui as AConfirmGDPRUI

        screenUI.vAgree.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        screenUI.vDisagree.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        screenUI.vText1.text = wording("W_GDPR1", "We believe in 8 guiding principles for data and security.")
        screenUI.vText2.text = wording("W_GDPR2", "1. YOU always have control - \"Own your power\"\n" +
                "\n" +
                "2. YOU are aware of every data point we collect and we will never monetize your data without YOUR agreement... and YOU receiving a large chunk of the revenue.\n" +
                "\n" +
                "3. YOU have easy access to your data- in a meaningful and useable way\n" +
                "\n" +
                "4. YOU are able to monetize your data and personal brand if you choose\n" +
                "\n" +
                "5. YOU can make positive impact with your data if you choose\n" +
                "\n" +
                "6. YOU can delete your data and information from our system\n" +
                "\n" +
                "7. YOUR friends are never accessed through you\n" +
                "\n" +
                "8. WE commit to always developing systems that help YOU amplify, monetize and make an impact through your personal brand and powerful voice.")

        // Set before the request, so links in the layout's own text respond even if loading fails.
        screenUI.vTextPart4.movementMethod = LinkMovementMethod.getInstance()

        showProgress()
        // Progress stays shown until either callback fires; on failure only the spinner goes away
        // and the paragraph keeps its layout text.
        scheduleIOUI(Interactors.api.anonClient.getStaticPages(Interactors.preferences.the8CloudSdkInfo.hostAppId))
            .subscribe({
                hideProgress()
                val text = wording("W_GDPR4", "In order to provide you with the best sponsorships possible, " +
                    "we need to know some of your information. " +
                    "Most of the data is provided by you, and you are free to provide as much or as little you as want. " +
                    "The more we know - the better sponsorships we will be able to send you.<br><br>" +
                    "In rare cases we will need to send you emails, from which you can unsubscribe at any time.<br><br>" +
                    "All your data is securely stored and only used when needed, so you can rest assured.<br><br>" +
                    "We are fully transparent about what we collect, why we collect it, and with whom we share it. " +
                    "You can find it all in our <a href=\"%s\">Privacy Policy</a>. " +
                    "There you will also find the instructions for requesting all the data we have, " +
                    "withdrawing your consent, or deleting all your data.")

                // The %s in the template receives the privacy policy URL, and fromHtml turns the
                // br and a tags into line breaks and a link; a template without %s shows no link.
                screenUI.vTextPart4.text = String.format(text, it!!.privacyPolicy).fromHtml()
                screenUI.vTextPart4.movementMethod = LinkMovementMethod.getInstance()
            }, {
                hideProgress()
            })
    }
}
