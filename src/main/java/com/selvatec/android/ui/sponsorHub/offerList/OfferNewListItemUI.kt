/*
 * Builds, with Anko's layout DSL, the view tree for one offer list item: a vertical column with a
 * header, a cover image overlaid by an action label and a play icon, a hidden bar, a row of three
 * circular icon-font buttons, a description and a bottom action label. The secondary constructor
 * runs createView once and stores the root as itemView, assigning every lateinit field on the way.
 * Callers then set texts, images and visibility through those fields.
 */
package com.selvatec.android.ui.sponsorHub.offerList

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.the8app.sdk.R
import com.selvatec.android.extension.getColorDarkGrey
import com.selvatec.android.extension.getColorTextMain
import com.selvatec.android.extension.getFontIcons
import com.selvatec.android.extension.textViewBold
import com.selvatec.android.extension.textViewMain
import com.selvatec.android.extension.typefaceTextView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class OfferNewListItemUI() : BaseOfferListItemUI() {

    /**
     * Handles to child views, all assigned inside createView. An instance made with the
     * no-argument constructor leaves them unset, so reading one throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vAction: TextView
    lateinit var vButton: View
    lateinit var vButtonReward1: TextView
    lateinit var vButtonReward2: TextView
    lateinit var vButtonReward3: TextView
    lateinit var vButtonText: TextView
    lateinit var vCoverAction: TextView
    lateinit var vDescription: TextView
    lateinit var vHeader: View
    lateinit var vPlayVideo: ImageView
    lateinit var vRewardButtons: View

    /**
     * Builds the views at once, so an instance made this way has itemView and every field ready to
     * use.
     */
    constructor(context: Context) : this() {
        itemView = createView(AnkoContext.create(context))
    }

    override fun createView(ui: AnkoContext<Context>): LinearLayout = with(ui) {
        linearLayout {
            orientation = LinearLayout.VERTICAL

            // Set by hand because the root is built without a parent. It fills the parent's width
            // and takes its height from its content.
            layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // The 16dp bottom padding keeps consecutive items apart.
            setPadding(0, 0, 0, dip(16))

            vHeader = createHeader()

            // Children of the frame stack in order: the cover first, then the action label and the
            // play icon drawn over it.
            frameLayout {

                vCover = imageView {
                    // With adjustViewBounds and a wrap-content height, the image's aspect ratio
                    // sets the cover's height at full width.
                    adjustViewBounds = true
                }.lparams(width = matchParent, height = wrapContent)

                vCoverAction = textViewBold {
                    textSize = 14f
                    textColor = getColorDarkGrey()
                    text = "CHECK IT OUT"
                    setBackgroundResource(R.drawable.bg_lime_rounded_corners)
                    gravity = Gravity.CENTER
                }.lparams(width = dip(200), height = dip(40)) {
                    // Centers the label horizontally and lifts it 20dp above the cover's bottom
                    // edge.
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    bottomMargin = dip(20)
                }

                vPlayVideo = imageView {
                    imageResource = R.drawable.play_video
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER
                }
            }

            // Starts GONE, so the bar takes no space until code makes it visible.
            vButton = frameLayout {
                visibility = View.GONE
                // The hex literal is above Int.MAX_VALUE and so is a Long; toInt keeps its 32-bit
                // pattern as an ARGB Int.
                backgroundColor = 0xFE000040.toInt()
                padding = dip(5)
                vButtonText = textView {
                    textSize = 18f
                    textColor = 0xFFFFFFFF.toInt()
                }
                // This label is pinned to the right edge, while vButtonText keeps the frame's
                // default top-left position.
                textView {
                    text = ">"
                    textSize = 18f
                    textColor = 0xFFFFFFFF.toInt()
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.RIGHT
                }
            }.lparams(width = matchParent, height = wrapContent) {
                gravity = Gravity.BOTTOM
            }

            vRewardButtons = linearLayout {
                orientation = LinearLayout.HORIZONTAL
                verticalPadding = dip(10)

                // Each reward button is a 40dp square with a 10dp left margin, so the row spans 3
                // × (40 + 10) = 150dp. Turning off includeFontPadding keeps the glyph centered
                // inside the circle background.
                vButtonReward1 = typefaceTextView {
                    typeface = getFontIcons()
                    backgroundResource = R.drawable.circle_unchecked
                    text = "b"
                    textSize = 25f
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                }.lparams(dip(40), dip(40)) {
                    leftMargin = dip(10)
                }

                vButtonReward2 = typefaceTextView {
                    typeface = getFontIcons()
                    backgroundResource = R.drawable.circle_unchecked
                    text = "S"
                    textSize = 25f
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                }.lparams(dip(40), dip(40)) {
                    leftMargin = dip(10)
                }

                vButtonReward3 = typefaceTextView {
                    typeface = getFontIcons()
                    backgroundResource = R.drawable.circle_unchecked
                    text = "r"
                    textSize = 25f
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                }.lparams(dip(40), dip(40)) {
                    leftMargin = dip(10)
                }
            }


            // The 10dp horizontal padding lines the text up with the first reward button's 10dp
            // left margin.
            vDescription = textViewMain {
                horizontalPadding = dip(10)
            }

            vAction = textViewBold {
                textSize = 14f
                textColor = getColorTextMain()
                setBackgroundResource(R.drawable.bg_transp_rounded_corners)
                gravity = Gravity.CENTER
            }.lparams(width = dip(200), height = dip(40)) {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dip(10)
            }
        }
    }
}
