/*
 * Runs the first of two Facebook content-tool screens. Creating it sets
 * Interactors.preferences.isFacebookContentToolPassed. Next passes the from-posting extra on to
 * AFBContentTool2 and closes this screen, while back and cancel only close it.
 */
package com.selvatec.android.socialNetworking.fb

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.ui.activities.BaseActivity

class AFBContentTool1 : BaseActivity() {

    companion object {
        val KEY_IS_FROM_POSTING = "from_posting"
        fun newIntent(context: Context, isFromPosting : Boolean = false) : Intent {
            return Intent(context, AFBContentTool1::class.java).putExtra(KEY_IS_FROM_POSTING, isFromPosting)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.a_fb_content_tool1)

        // The flag is set as soon as the screen is created, so it stays true even if the user
        // leaves at once through back or cancel.
        Interactors.preferences.isFacebookContentToolPassed = true

        findViewById<View>(R.id.acf1_back).setOnClickListener { finish() }

        findViewById<View>(R.id.acf1_next).setOnClickListener {
            startActivity(AFBContentTool2.newIntent(this, intent.getBooleanExtra(KEY_IS_FROM_POSTING, false)))
            finish()
        }
        findViewById<View>(R.id.acf1_cancel).setOnClickListener { finish() }
        findViewById<TextView>(R.id.acf1_text3).movementMethod = LinkMovementMethod.getInstance()
    }
}
