/*
 * Last tutorial screen. Its button only closes it, and because each earlier tutorial screen
 * finished as it moved on, this returns to whatever screen launched the tutorial. It reads the
 * same two flags as step two and uses them to hide the matching indicators.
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

class APostFBTutor3 : BaseActivity() {

    private var hide3item = false
    private var isPage = false

    companion object {
        fun newIntent(context: Context, isPage: Boolean = false, hide3item: Boolean = false): Intent {
            return Intent(context, APostFBTutor3::class.java).putExtra("hide3item", hide3item).putExtra("isPage", isPage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isPage = intent.getBooleanExtra("isPage", false)
        // Forwarded from step two; it is true only when the tutorial was opened with hide3item
        // set.
        hide3item = intent.getBooleanExtra("hide3item", false)
        setContentView(R.layout.a_fbtutor3)

        findViewById<View>(R.id.aft3_button).setOnClickListener { finish() }
        findViewById<ColoredRadioButton>(R.id.apf3_rb3).isChecked = true
        if(!isPage)
            findViewById<View>(R.id.apf3_rbp).hide()
        if(hide3item)
            // Hides apf3_rb1 here, just as step two hides apf2_rb1.
            findViewById<View>(R.id.apf3_rb1).hide()
    }
}
