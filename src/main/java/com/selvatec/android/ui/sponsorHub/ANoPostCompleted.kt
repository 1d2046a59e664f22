/*
 * Shows the HTML page the API returns for an offer id in a JavaScript-enabled WebView, with an OK
 * button that closes the screen. newInstance stores the id under "id", and onCreate reads it,
 * using 0 if absent. The request goes through scheduleIOUI, and its subscription is kept so
 * onDestroy can dispose it, preventing a late response from touching a destroyed activity's
 * WebView.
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
import com.selvatec.android.extension.scheduleIOUI
import io.reactivex.disposables.Disposable

open class ANoPostCompleted : AppCompatActivity() {

    private var disposable: Disposable? = null

    companion object {

        fun newInstance(context: Context, offerId: Long): Intent = Intent(
            context,
            ANoPostCompleted::class.java
        )
            .putExtra("id", offerId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_nopost_completed)

        findViewById<View>(R.id.info_ok)
            .setOnClickListener { finish() }

        val webView = findViewById<WebView>(R.id.info_content)
        webView.settings.javaScriptEnabled = true

        disposable = Interactors
            .api
            .client
            .getLayoutGreatJob(intent.getLongExtra("id",0))
            .scheduleIOUI()
            .subscribe({ offerPage ->
                webView.loadDataWithBaseURL(null, offerPage.layout, "text/html; charset=utf-8", "UTF-8", null)
            }, {
                // A failed request closes the screen instead of leaving an empty page.
                Log.e("test","",it)
                finish()
            })
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so no callback runs once the activity is torn down.
        disposable?.dispose()
        super.onDestroy()
    }
}
