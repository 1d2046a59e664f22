/*
 * Runs the second content-tool screen. It reads the from-posting extra that AFBContentTool1 passes
 * on and shows one of two step texts based on it. Agree opens a fixed web page in the browser and
 * closes the screen, and disagree only closes it.
 */
package com.selvatec.android.socialNetworking.fb

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import com.the8app.sdk.R
import com.selvatec.android.ui.activities.BaseActivity

import org.jetbrains.anko.browse
import org.jetbrains.anko.setTextResource

class AFBContentTool2 : BaseActivity() {

    companion object {
        val KEY_IS_FROM_POSTING = "from_posting"
        fun newIntent(context: Context, isFromPosting : Boolean = false) : Intent {
            return Intent(context, AFBContentTool2::class.java).putExtra(KEY_IS_FROM_POSTING, isFromPosting)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.a_fb_content_tool2)

        // A missing extra reads as false, so an intent built without the flag shows the
        // non-posting steps text.
        val isFromPosting = intent.getBooleanExtra(KEY_IS_FROM_POSTING, false)

        findViewById<View>(R.id.acf2_agree).setOnClickListener {
            browse("https://www.facebook.com/help/contact/1865970047013799")
            finish()
        }

        findViewById<View>(R.id.acf2_disagree).setOnClickListener { finish() }

        if(isFromPosting){
            findViewById<TextView>(R.id.acf2_text2).setTextResource(R.string.fb_content_tool_access_steps_posting)
        } else {
            findViewById<TextView>(R.id.acf2_text2).setTextResource(R.string.fb_content_tool_access_steps_sh)
        }

        // Makes the link spans in the chosen steps text respond to taps.
        findViewById<TextView>(R.id.acf2_text2).movementMethod = LinkMovementMethod.getInstance()
    }
}
