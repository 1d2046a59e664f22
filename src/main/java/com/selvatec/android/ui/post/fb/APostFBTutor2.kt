/*
 * Second tutorial screen, which passes its flags on unchanged to step three and then closes
 * itself. isPage shows the page indicator and hide3item hides the apf2_rb1 indicator. Both default
 * to false when they are missing from the intent.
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

class APostFBTutor2 : BaseActivity() {

    private var hide3item = false
    private var isPage = false

    companion object {
        fun newIntent(context: Context, isPage: Boolean = false, hide3item: Boolean = false): Intent {
            return Intent(context, APostFBTutor2::class.java).putExtra("hide3item", hide3item).putExtra("isPage", isPage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isPage = intent.getBooleanExtra("isPage", false)
        hide3item = intent.getBooleanExtra("hide3item", false)
        setContentView(R.layout.a_fbtutor2)

        findViewById<View>(R.id.aft2_button).setOnClickListener {
            // The flags are passed by position, isPage then hide3item, in the same order as
            // APostFBTutor3.newIntent's parameters.
            startActivity(APostFBTutor3.newIntent(this, isPage, hide3item))
            finish()
        }
        findViewById<ColoredRadioButton>(R.id.apf2_rb2).isChecked = true
        if(!isPage)
            findViewById<View>(R.id.apf2_rbp).hide()
        // Set when the tutorial is opened from APostFBStep3.
        if(hide3item)
            findViewById<View>(R.id.apf2_rb1).hide()
    }
}
