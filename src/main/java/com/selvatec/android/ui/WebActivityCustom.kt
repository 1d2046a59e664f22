/*
 * Shows the web page whose URL comes in the intent extra URL_CODE. newIntent builds that intent.
 * onCreate inflates the layout and finds the toolbar and WebView. Only on first creation does it
 * set up the toolbar, enable JavaScript and load the URL. The toolbar's navigation button hides
 * the soft keyboard and then goes back.
 */
package com.selvatec.android.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.the8app.sdk.R
import com.selvatec.android.ui.activities.BaseActivity

class WebActivityCustom : BaseActivity() {

    private lateinit var webView: WebView
    private lateinit var toolbar: Toolbar

    companion object {
        val URL_CODE = "URL_CODE"

        fun newIntent(context: Context, url: String): Intent {
            return Intent(context, WebActivityCustom::class.java).apply {
                putExtra(URL_CODE, url)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        toolbar = findViewById(R.id.pm_toolbar)
        webView = findViewById(R.id.web_view)

        // When the activity is recreated with saved state, none of the setup below runs.
        if (savedInstanceState == null) {
            val url = intent.getStringExtra(URL_CODE)
            prepareToolbar()
            webView.settings.javaScriptEnabled = true
            webView.loadUrl(url)
            // With a WebViewClient set, the WebView loads link navigations itself instead of
            // handing them to another app.
            webView.webViewClient = WebViewClient()
        }
    }

    private fun prepareToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The cast is nullable, so if no input method service is returned the keyboard
                // step is skipped and the activity still goes back.
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                if (imm != null) {
                    // The window token comes from the first child of the content view. If that
                    // child is missing the token is null.
                    val view = findViewById<View>(android.R.id.content) as? ViewGroup
                    imm.hideSoftInputFromWindow(view?.getChildAt(0)?.windowToken, 0)
                }
                onBackPressed()
            }
        })
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_text_white))
        toolbar.setTitle(R.string.close)
    }
}
