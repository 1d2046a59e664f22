package com.selvatec.android.ui.post.inst

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.the8app.sdk.R
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.widgets.ColoredRadioButton

/**
 * First screen of the Instagram bio-link tutorial; its button moves on to the second and finishes
 * this one, so the last screen returns to the launching activity.
 */
class APostInstTutor4 : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_inst_tutor4)
        findViewById<View>(R.id.ait4_button).setOnClickListener {
            startActivity(APostInstTutor5.newIntent(this))
            finish()
        }
        findViewById<ColoredRadioButton>(R.id.ait4_rb1).isChecked = true
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, APostInstTutor4::class.java)
    }
}
