/*
 * Shows a completion screen for an offer. It reads the offer id and UseState from the launching
 * Intent, fetches an HTML layout for that offer and renders it in a WebView. It closes when the
 * user taps OK.
 */
package com.selvatec.android.ui.sponsorHub

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.UseState
import com.selvatec.android.data.putUseStateExtra
import com.selvatec.android.data.getUseStateExtra
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.ui.sponsorHub.onboarding.AHowToReturnInfo

import io.reactivex.functions.Consumer

import org.jetbrains.anko.sdk15.listeners.onClick

open class SHPostCompleteActivity : AppCompatActivity() {
	companion object {
		/**
		 * The id goes under "id" and is read back with getLongExtra, which yields 0 if the extra
		 * is missing.
		 */
		fun newInstance (context: Context, useState: UseState, offerId: Long): Intent = Intent(context, SHPostCompleteActivity::class.java)
			.putExtra("id", offerId)
			.putUseStateExtra(useState)
	}

	lateinit var useState: UseState

	override fun onCreate (savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// This must run before initViews, because the OK handler reads the lateinit useState.
		useState = intent.getUseStateExtra()

		setContentView(R.layout.ac_sh_post_complete)
		initViews()
	}

	private fun initViews () {
		val webView = findViewById<WebView>(R.id.info_content)

		webView.settings.apply {
			javaScriptEnabled = true
		}

		scheduleIOUI(Interactors.api.client.getLayoutGreatJob(intent.getLongExtra("id", 0)))
		.subscribe(
			Consumer {
				// With no base URL, the layout string is loaded directly as UTF-8 HTML.
				webView.loadDataWithBaseURL(null, it.layout, "text/html; charset=utf-8", "UTF-8", null)
			},
			Consumer {
				Log.e("test", "", it)
				// On a failed request the screen closes instead of staying blank.
				finish()
			}
		)

		findViewById<View>(R.id.btn_ok).onClick {
			finish()
			// finish does not stop this handler, so the how-to-return screen still starts. That
			// happens only for users who came from a native ad and have not yet seen it.
			if (useState.comeFrom == UseState.COME_FROM_NATIVEAD && !Interactors.onboardingPreferences.isHowToReturnShowed()) {
				startActivity(AHowToReturnInfo.newInstance(this@SHPostCompleteActivity))
			}
		}
	}
}
