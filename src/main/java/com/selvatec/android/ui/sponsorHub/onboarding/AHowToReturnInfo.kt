/*
 * Shows a how-to-return info screen. On creation it records that the screen was shown, then
 * fetches an HTML layout from the API client and renders it in a WebView with JavaScript enabled.
 * The OK button closes the screen, and a failed fetch logs the error and closes it as well.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.scheduleIOUI
import org.jetbrains.anko.find

class AHowToReturnInfo : AppCompatActivity() {

    companion object {
        fun newInstance(context: Context) = Intent(context, AHowToReturnInfo::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set before any content loads, so even a failed fetch counts as shown.
        Interactors.onboardingPreferences.setHowToReturnShowed(true)

        setContentView(R.layout.ac_howtoreturn)

        find<View>(R.id.htr_ok).setOnClickListener{ finish() }

        val wv = find<WebView>(R.id.htr_info)
        wv.settings.javaScriptEnabled = true

        Interactors.api.client
                .getLayoutHowToReturn()
                .scheduleIOUI()
                .subscribe( {
                    wv.loadDataWithBaseURL(null, it.layout, "text/html; charset=utf-8", "UTF-8", null);
                },{
                    Log.e("test","",it)
                    finish()
                })
    }
}
