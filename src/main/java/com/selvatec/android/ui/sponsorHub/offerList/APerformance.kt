/*
 * Shows one creative's performance page by fetching an HTML layout from the API client and
 * rendering it in a web view. newInstance puts the creative id into the launching Intent. onCreate
 * reads it back, builds the views from APerformanceUI, then requests the layout on IO and handles
 * the result on the UI thread. It hides the spinner on both success and error.
 */
package com.selvatec.android.ui.sponsorHub.offerList

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.hide
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.extension.show
import com.selvatec.android.network.LayoutResponse
import com.selvatec.android.ui.activities.BaseActivity

class APerformance : BaseActivity() {

  companion object {

    private val KEY_CREATIVE_ID = "creative_id"

    fun newInstance(context: Context, creativeId: Long): Intent {
      return Intent(context, APerformance::class.java).putExtra(KEY_CREATIVE_ID, creativeId)
    }
  }

  lateinit var ui: APerformanceUI
  var creativeId: Long = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    creativeId = intent.getLongExtra(KEY_CREATIVE_ID, 0)

    ui = APerformanceUI(this)

    setContentView(ui.itemView)

    ui.vBackButton.setOnClickListener { finish() }

    // An absent extra reads as 0, so in that case no request is sent and the spinner is not shown
    // here.
    if (creativeId != 0L) {
      ui.vProgressbar.show()
      Interactors.api.client.getPostPerformanceLayout(creativeId).scheduleIOUI().subscribe(
        { response: LayoutResponse ->
          ui.vWebView.loadDataWithBaseURL(null, response.layout, "text/html; charset=utf-8", "UTF-8", null)
          ui.vProgressbar.hide()
        },
        {
          ui.vProgressbar.hide()
          internetConnectionError()
        }
      )
    }
  }
}
