/*
 * Asks the user whether they want more sponsorships, and records the prompt as shown as soon as it
 * is created. Yes opens the social info screen through SocialInfoActivity.newIntent with true and
 * closes this prompt. No just closes it. Both texts come from wording lookups by key.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.sdk.internal.wording
import com.selvatec.android.ui.sponsorHub.settings.socialInfo.SocialInfoActivity
import org.jetbrains.anko.find

class AOnboarding : AppCompatActivity() {

    companion object {
        fun newInstance(context: Context) = Intent(context, AOnboarding::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Interactors.onboardingPreferences.setOnboardingShowed(true)
        setContentView(R.layout.a_onboarding)

        find<View>(R.id.onb_yes).setOnClickListener{
            // Calling finish() right after startActivity takes this prompt off the back stack, so
            // Back from the social info screen does not return here.
            startActivity(SocialInfoActivity.newIntent(this, true))
            finish()
        }

        find<View>(R.id.onb_no).setOnClickListener {
            finish()
        }

        find<TextView>(R.id.onb_icon).text = wording("W_MORESP1", "N")
        find<TextView>(R.id.onb_text).text = wording("W_MORESP2", "Do you want more sponsorships?")
    }


}
