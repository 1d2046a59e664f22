/*
 * First screen of the Facebook tutorial, with its first indicator checked. The isPage flag from
 * the intent decides two things: whether the page indicator is shown, and whether the button leads
 * to the page step or straight to step two. In both cases this screen finishes, so back does not
 * return to it.
 */
package com.selvatec.android.ui.post.fb

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.the8app.sdk.R
import com.selvatec.android.extension.hide
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.widgets.ColoredRadioButton

class APostFBTutor1 : BaseActivity() {

    private var isPage = false

    companion object {
        fun newIntent(context: Context, isPage: Boolean = false): Intent {
            return Intent(context, APostFBTutor1::class.java).putExtra("isPage", isPage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to false when the extra is absent, which gives the path without the page step.
        isPage = intent.getBooleanExtra("isPage", false)
        setContentView(R.layout.a_fbtutor1)

        findViewById<View>(R.id.aft1_button).setOnClickListener {
            if(isPage)
                startActivity(APostFBTutorPage.newIntent(this))
            else
                startActivity(APostFBTutor2.newIntent(this))
            finish()
        }
        findViewById<ColoredRadioButton>(R.id.apf1_rb1).isChecked = true
        if(!isPage)
            findViewById<View>(R.id.apf1_rbp).hide()
    }
}
