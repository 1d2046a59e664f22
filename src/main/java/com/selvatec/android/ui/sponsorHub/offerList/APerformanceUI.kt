/*
 * Builds the performance screen's view tree in code with Anko and exposes the views the activity
 * drives. A white root frame holds a vertical column (toolbar with back button and title, a
 * divider, then the web view). The progress layout is added last, so it draws over the column.
 * Every lateinit field is assigned inside init, so all are ready once the constructor returns.
 */
package com.selvatec.android.ui.sponsorHub.offerList

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.the8app.sdk.R
import com.selvatec.android.extension.backButton
import com.selvatec.android.extension.dividerLightView
import com.selvatec.android.extension.progressBarLayout
import com.selvatec.android.extension.toolbarTitle
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.webView

class APerformanceUI(context: Context) {

    lateinit var vBackButton: View
    lateinit var vProgressbar: View
    lateinit var vWebView: WebView
    val itemView: FrameLayout

    init {
        itemView = AnkoContext.create(context).frameLayout {
            backgroundColorResource = R.color.white

            linearLayout {
                orientation = LinearLayout.VERTICAL

                frameLayout {
                    backgroundColorResource = R.color.white

                    vBackButton = backButton()

                    toolbarTitle(
                        titleId = R.string.postPerformance
                    )
                }

                dividerLightView()

                // Height 0 with weight 1 gives the web view all vertical space left after the
                // toolbar and divider.
                vWebView = webView().lparams(width = matchParent, height = 0, weight = 1F)
            }

            vProgressbar = progressBarLayout()
        }
    }
}
