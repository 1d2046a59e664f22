/*
 * Shows a fixed layout whose ach3_ok button closes the screen; nothing is loaded or returned.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.the8app.sdk.R
import com.selvatec.android.ui.activities.BaseActivity

class ACharity3 : BaseActivity() {
    companion object {
        /**
         * Takes no extras, since the screen reads nothing from its intent.
         */
        fun newIntent(context: Context): Intent =
            Intent(context, ACharity3::class.java)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.a_charity3)

        findViewById<View>(R.id.ach3_ok).setOnClickListener {
            finish()
        }
    }
}
