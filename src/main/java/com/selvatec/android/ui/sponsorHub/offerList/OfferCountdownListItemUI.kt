/*
 * Builds the view for one countdown offer in a list with Anko's layout DSL. The secondary
 * constructor wraps a Context in an AnkoContext and stores the result of createView as itemView.
 * The layout puts a header above a frame. In that frame a cropped background image sits under a
 * stack of status text, a 100dp rounded cover, two info lines, the timer and an action button.
 * Every SDKInternal.isTriller() check switches colors, the overlay and the outer margin, so the
 * two modes differ only in styling.
 */
package com.selvatec.android.ui.sponsorHub.offerList

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.selvatec.android.extension.actionButton
import com.selvatec.android.extension.roundedImageView
import com.selvatec.android.extension.textViewLightGrayBG
import com.selvatec.android.extension.textViewRegularGrayBG
import com.selvatec.android.sdk.internal.SDKInternal

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class OfferCountdownListItemUI() : OfferListItemUI() {
    /**
     * Assigned only inside createView, so reading this or vAdditionalInfoSecond after the
     * no-argument constructor alone throws UninitializedPropertyAccessException.
     */
    lateinit var vTimer: TextView
    lateinit var vAdditionalInfoSecond: TextView

    /**
     * Builds the whole view hierarchy at once, so every view field is set once construction
     * returns.
     */
    constructor(context: Context) : this() {
        val ui = AnkoContext.create(context)

        itemView = createView(ui)
    }

    override fun createView(ui: AnkoContext<Context>): LinearLayout = with(ui) {
        verticalLayout {
            // In Triller mode the root gets an opaque fixed color behind the header and the frame.
            if (SDKInternal.isTriller()) backgroundColor = 0xFF2A4870.toInt()
            createHeader()
            frameLayout {
                // The image uses match_parent inside a wrap_content frame, so its height follows
                // the text stack laid over it.
                vBackground = imageView {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams(width = matchParent, height = matchParent)

                // Light overlay over the background image
                if (!SDKInternal.isTriller()) {
                    view {
                        // White with alpha 180 of 255 lightens the background image so the black
                        // info text stays readable.
                        setBackgroundColor(Color.argb(180, 255, 255, 255))
                    }.lparams(width = matchParent, height = matchParent)
                }

                verticalLayout {
                    vStatus = textViewRegularGrayBG {
                        padding = dip(14)
                        topPadding = dip(12)
                        textSize = 20f
                        gravity = Gravity.CENTER_HORIZONTAL
                        // Starts hidden, like vActionButton below, so the code that fills in the
                        // offer must make both visible.
                        visibility = View.GONE
                    }.lparams(width = matchParent, height = wrapContent) {
                        topMargin = dip(1)
                    }
                    linearLayout {
                        gravity = Gravity.CENTER

                        vCover = roundedImageView {
                            radius = dip(8)
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams(width = dip(100), height = dip(100))
                    }.lparams(width = matchParent, height = wrapContent)
                    vAdditionalInfo = textViewRegularGrayBG {
                        gravity = Gravity.CENTER
                        if (!SDKInternal.isTriller()) {
                            // In Triller mode the default color of textViewRegularGrayBG is kept.
                            textColor = Color.BLACK
                        }
                        padding = dip(7)
                    }.lparams(width = matchParent, height = wrapContent)
                    vAdditionalInfoSecond = textViewLightGrayBG {
                        gravity = Gravity.CENTER
                        padding = dip(7)
                    }.lparams(width = matchParent, height = wrapContent) {
                        gravity = Gravity.CENTER
                    }
                    vTimer = textViewRegularGrayBG {
                        textSize = 15f
                        bottomPadding = dip(7)
                    }.lparams(width = wrapContent, height = wrapContent) {
                        gravity = Gravity.CENTER
                    }
                    vActionButton = actionButton {
                        visibility = View.GONE
                    }.lparams(width = matchParent, height = wrapContent) {
                        topMargin = dip(1)
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    // Pins the stack to the frame's bottom edge.
                    gravity = Gravity.BOTTOM
                }
            }.lparams(width = matchParent, height = wrapContent)

            // Set on the root so the list's parent container gets margin-capable params, with a
            // 10dp margin on all sides only in Triller mode.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                if (SDKInternal.isTriller()) {
                    margin = dip(10)
                }
            }
        }
    }
}
