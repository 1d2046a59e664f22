/*
 * Builds, in code with Anko, a vertical popup asking the user to pick a charity: a scrolling block
 * with an icon, a heading and a note, then a CONTINUE text below it. Everything is created in the
 * init block, so popup and vGotIt are ready once the constructor returns. The class attaches no
 * click handler and adds the view nowhere, so its owner places popup in a window or dialog and
 * listens on vGotIt.
 */
package com.selvatec.android.ui.sponsorHub

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.fontDomaineDispBold
import com.selvatec.android.extension.fontRadicalRegular
import com.selvatec.android.extension.getColorTextMain
import com.selvatec.android.extension.iconTextView
import com.selvatec.android.extension.textViewMain
import com.selvatec.android.extension.typefaceTextView
import com.the8app.sdk.R
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textColor

class CharityPopupUi(context: Context) {

    /**
     * Assigned during init, so it is initialized after construction; exposed so the owner can
     * attach the CONTINUE action.
     */
    lateinit var vGotIt: TextView

    val popup: LinearLayout

    init {
        // AnkoContext.create gets no parent view, so the built layout stays detached and the with
        // block returns it as popup.
        popup = with(AnkoContext.create(context)) {
            linearLayout {
                orientation = LinearLayout.VERTICAL
                padding = dip(16)
                // Only the message texts scroll, so CONTINUE stays visible below them when the
                // text is taller than the screen: the weight makes the scroll area give up the
                // height CONTINUE needs.
                scrollView {
                    linearLayout {
                        orientation = LinearLayout.VERTICAL

                        iconTextView {
                            // Plain float text sizes are in sp, while paddings go through dip() to
                            // convert dp into pixels.
                            textSize = 40f
                            textColor = getColorTextMain()
                            bottomPadding = dip(20)
                            setText(R.string.font_icon_message)
                        }

                        typefaceTextView {
                            typeface = fontDomaineDispBold
                            textSize = 30f
                            bottomPadding = dip(20)
                            text = "Please select your favorite charity, so we can donate on your behalf."
                        }

                        typefaceTextView {
                            typeface = fontRadicalRegular
                            text = "You can change this any time"
                            textSize = 18f
                            bottomPadding = dip(20)
                        }
                    }
                }.lparams(width = matchParent, weight = 1f)

                vGotIt = textViewMain {
                    textSize = 20f
                    // Read once at construction, so a later change to mainColor does not recolor
                    // an existing popup.
                    textColor = Interactors.preferences.mainColor
                    gravity = Gravity.CENTER_HORIZONTAL
                    text = "CONTINUE"
                }
            }
        }
    }
}
