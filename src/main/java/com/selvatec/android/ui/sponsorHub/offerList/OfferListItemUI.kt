/*
 * Builds one offer list row as an Anko view tree: a header from the base class, then a frame with
 * a cropped background image under a bottom-aligned column. The column holds a status line, a
 * rounded cover, extra info and two action buttons. createView stores each widget in a lateinit
 * field, along with the inherited vCover, so callers can fill them later; these fields exist only
 * after createView has run. SDKInternal.isTriller() switches the row between a dark background
 * with an outer margin and a translucent white overlay on the image.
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
import com.selvatec.android.extension.textViewRegularGrayBG
import com.selvatec.android.sdk.internal.SDKInternal

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.margin
import org.jetbrains.anko.padding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.view

open class OfferListItemUI() : BaseOfferListItemUI() {
    lateinit var vRewardButton: TextView
    lateinit var vActionButton: TextView
    lateinit var vAdditionalInfo: TextView
    lateinit var vBackground: ImageView
    lateinit var vStatus: TextView

    /**
     * Builds itemView right away; with the no-argument constructor, createView and so every
     * lateinit field stay unset until it is called.
     */
    constructor(context: Context): this() {
        itemView = this.createView(AnkoContext.create(context))
    }

    override fun createView(ui: AnkoContext<Context>) = with(ui) {
        linearLayout {
            orientation = LinearLayout.VERTICAL
            // The hex literal exceeds Int range and is a Long, so toInt() is needed; its FF alpha
            // byte makes the colour opaque.
            if (SDKInternal.isTriller()) backgroundColor = 0xFF2A4870.toInt()

            createHeader()

            frameLayout {
                vBackground = imageView {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams { width = matchParent; height = matchParent }
                if (!SDKInternal.isTriller()) {
                    // White at alpha 140 of 255, about 55 percent opaque, lightening the
                    // background image behind the column.
                    view {
                        backgroundColor = Color.argb(140, 255, 255, 255)
                    }.lparams { width = matchParent; height = matchParent }
                }


                linearLayout {
                    orientation = LinearLayout.VERTICAL

                    vStatus = textViewRegularGrayBG {
                        padding = dip(6)
                        // Set after padding, so only the top side becomes 12dp while the other
                        // sides keep 6dp.
                        topPadding = dip(12)
                        gravity = Gravity.CENTER_HORIZONTAL
                        textSize = 20f
                        visibility = View.GONE
                    }.lparams(width = matchParent, height = wrapContent)

                    linearLayout {
                        gravity = Gravity.CENTER
                        topPadding = dip(10)
                        vCover = roundedImageView() {
                            radius = dip(8)
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams(width = dip(180), height = dip(180))
                    }.lparams(width = matchParent, height = wrapContent)

                    vAdditionalInfo = textViewRegularGrayBG {
                        padding = dip(7)
                    }.lparams(width = wrapContent, height = wrapContent) { gravity = Gravity.CENTER }

                    linearLayout {
                        // Both buttons have weight 1 in a horizontal row, so each gets half the
                        // width when both are visible; a GONE button takes no space and the other
                        // fills the row.
                        vActionButton = actionButton {
                            visibility = View.GONE
                        }.lparams(width = matchParent, height = wrapContent, weight = 1f) {
                            topMargin = dip(1)
                        }

                        vRewardButton = actionButton {
                            visibility = View.GONE
                            text = "REWARD INFO"
                        }.lparams(width = matchParent, height = wrapContent, weight = 1f) {
                            topMargin = dip(1)
                            leftMargin = dip(1)
                        }
                    }.lparams(width = matchParent, height = wrapContent)

                }.lparams(width = matchParent, height = wrapContent) {
                    gravity = Gravity.BOTTOM
                }

            }.lparams(width = matchParent, height = wrapContent)

            // The root has no parent here, so its layout params are created directly; the 10dp
            // margin on every side applies only when isTriller() is true.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                if (SDKInternal.isTriller()) margin = dip(10)
            }
        }
    }

}
