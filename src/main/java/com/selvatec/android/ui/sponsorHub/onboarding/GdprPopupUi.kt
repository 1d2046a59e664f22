/*
 * Builds a GDPR notice popup in code with Anko, as a vertical layout holding a scrollable block of
 * lock icon, heading and body text, followed by a CONTINUE label. The whole view tree is created
 * once, when the object is constructed, and vGotIt is assigned during that build, so callers can
 * attach a click action to it and add popup to a container.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.fontDomaineDispBold
import com.selvatec.android.extension.fontRadicalRegular
import com.selvatec.android.extension.iconTextView
import com.selvatec.android.extension.textViewMain
import com.selvatec.android.extension.typefaceTextView
import com.selvatec.android.sdk.internal.wording
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textColor

class GdprPopupUi(context: Context) {
    /**
     * This is set inside the popup initializer, so it is ready once the constructor returns.
     */
    lateinit var vGotIt: TextView

    val popup: LinearLayout = context.run {
        // Passing false keeps the views from becoming an activity's content view; the outer
        // linearLayout is the block's last value and becomes popup.
        AnkoContext.create(this, false).run {
            linearLayout {
                orientation = LinearLayout.VERTICAL
                dip(16).let { setPadding(it, it, it, it) }
                // Only the texts scroll, so the CONTINUE label stays below them and visible when
                // the text is taller than the screen.
                scrollView {
                    linearLayout {
                        orientation = LinearLayout.VERTICAL
                        iconTextView {
                            textSize = 40f
                            bottomPadding = dip(20)
                            setText(R.string.font_icon_lock)
                        }
                        typefaceTextView {
                            typeface = fontDomaineDispBold
                            textSize = 30f
                            bottomPadding = dip(20)
                            setText(wording("W_GDPR0", "Before you get started…"))
                        }
                        typefaceTextView {
                            typeface = fontRadicalRegular
                            text = "We take your data security very seriously.\n\n" +
                                    "Please take a moment to read about our Guiding Principles on Data and Privacy."
                            textSize = 18f
                            bottomPadding = dip(20)
                        }
                    }
                }
                vGotIt = textViewMain {
                    textSize = 20f
                    // The colour is read once, at build time, so later preference changes do not
                    // affect this label.
                    textColor = Interactors.preferences.mainColor
                    gravity = Gravity.CENTER_HORIZONTAL
                    text = "CONTINUE"
                }
            }
        }
    }
}
