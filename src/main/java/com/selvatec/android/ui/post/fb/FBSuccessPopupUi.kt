/*
 * Builds a simpler popup of three stacked, centred text views with no scrolling, all created in
 * the constructor. Only vGotIt gets text here, so vTitle and vText stay empty until the owner sets
 * them.
 */
package com.selvatec.android.ui.post.fb

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.fontRadicalRegular
import com.selvatec.android.extension.textViewMain
import com.selvatec.android.extension.typefaceTextView

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding

class FBSuccessPopupUi(context: Context) {
    val popup: LinearLayout

    lateinit var vTitle: TextView
    lateinit var vText: TextView
    lateinit var vGotIt: TextView

    init {
        popup = AnkoContext.create(context).linearLayout {
            orientation = LinearLayout.VERTICAL
            padding = dip(16)

            // This is the largest text at 28sp, with 20dp of padding above and 16dp below.
            vTitle = typefaceTextView {
                typeface = fontRadicalRegular
                textSize = 28f
                topPadding = dip(20)
                bottomPadding = dip(16)
                gravity = Gravity.CENTER_HORIZONTAL
            }

            // The text size is whatever textViewMain sets; only a 16dp gap below is added.
            vText = textViewMain {
                bottomPadding = dip(16)
                gravity = Gravity.CENTER_HORIZONTAL
            }

            vGotIt = textViewMain {
                textSize = 20f
                // The colour is read once, at build time, as in the two-image popup.
                textColor = Interactors.preferences.mainColor
                gravity = Gravity.CENTER_HORIZONTAL
                text = "Got it!"
            }

        }
    }
}
