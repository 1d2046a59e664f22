/*
 * Page step of the tutorial, reached from the first screen only when isPage is set. It checks its
 * page indicator and moves on to step two with isPage true, so the later steps keep showing the
 * page indicator. hide3item is left at its default of false.
 */
package com.selvatec.android.ui.post.fb

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.the8app.sdk.R
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.widgets.ColoredRadioButton

class APostFBTutorPage : BaseActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, APostFBTutorPage::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_fbtutor_page)

        findViewById<View>(R.id.aftp_button).setOnClickListener {
            startActivity(APostFBTutor2.newIntent(this, true))
            // Finishing here means back from step two skips this screen.
            finish()
        }
        findViewById<ColoredRadioButton>(R.id.apfp_rbp).isChecked = true
    }
}
