/*
 * Shows the payout screen from the a_payout layout; its back button, made visible here, just
 * finishes the activity. newIntent builds the explicit Intent other screens use to open it.
 */
package com.selvatec.android.ui.payout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.the8app.sdk.R
import com.selvatec.android.ui.activities.BaseActivity

class APayoutMain : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.a_payout)

        val btnBack = findViewById<View>(R.id.pm_back)
        btnBack.visibility = View.VISIBLE
        btnBack.setOnClickListener {
            finish()
        }
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, APayoutMain::class.java)
        }
    }
}
