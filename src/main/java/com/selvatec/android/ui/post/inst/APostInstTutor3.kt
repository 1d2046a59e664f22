/*
 * Shows the a_inst_tutor3 tutorial screen with radio button ait3_rb3 checked, and its button
 * closes the screen, returning to whichever activity started it.
 */
package com.selvatec.android.ui.post.inst

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.the8app.sdk.R
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.widgets.ColoredRadioButton

class APostInstTutor3 : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_inst_tutor3)
        findViewById<View>(R.id.ait3_button).setOnClickListener{ finish() }
        findViewById<ColoredRadioButton>(R.id.ait3_rb3).isChecked = true
    }
    
    companion object {
        /**
         * Takes no extras; a context is all that launching this screen needs.
         */
        fun newIntent(context: Context) = Intent(context, APostInstTutor3::class.java)
    }
}
