/*
 * Asks the user to confirm a submission. Submit returns RESULT_OK to the caller. Cancel finishes
 * without setting a result, so the caller receives the default RESULT_CANCELED.
 */
package com.selvatec.android.ui.sponsorHub

import android.app.Activity
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.the8app.sdk.R

import org.jetbrains.anko.sdk15.listeners.onClick

class SHSubmitAlertActivity : AppCompatActivity() {
	override fun onCreate (savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.ac_sh_submit_alert)
		initViews()
	}

	private fun initViews () {
		findViewById<View>(R.id.v_submit).onClick {
			setResult(Activity.RESULT_OK)
			finish()
		}

		findViewById<View>(R.id.v_cancel).onClick {
			finish()
		}

		// The notice view must be a TextView; LinkMovementMethod makes the links in its text
		// tappable.
		findViewById<View>(R.id.post_important_notice).apply {
			(this as TextView).movementMethod = LinkMovementMethod.getInstance()
		}
	}
}
