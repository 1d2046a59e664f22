/*
 * A static screen that only inflates its layout and wires the back arrow; callers start it through
 * newIntent.
 */
package com.selvatec.android.ui.sponsorHub.settings.socialInfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.the8app.sdk.R
import com.selvatec.android.ui.activities.BaseActivity

/**
 * Explains why connecting social accounts brings more sponsorships; the back arrow closes it.
 */
class SocialAccountsTipActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, SocialAccountsTipActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_social_accounts_tip)

        // Finishing returns to whichever screen started this one, and no result is set.
        findViewById<View>(R.id.social_accounts_tip_back).setOnClickListener { finish() }
    }
}
