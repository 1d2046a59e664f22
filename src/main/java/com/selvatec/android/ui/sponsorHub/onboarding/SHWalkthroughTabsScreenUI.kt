/*
 * Builds the onboarding walkthrough screen in code: a full-size ViewPager, a circular page
 * indicator and two action buttons, all layered in one FrameLayout. Everything is created in the
 * constructor, so the lateinit view references are ready as soon as an instance exists, and
 * callers read them from there. Both buttons occupy the same bottom slot, with "next" shown and
 * "let's go" hidden at start.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.fontRadicalRegular
import com.selvatec.android.extension.pageIndicator
import com.selvatec.android.extension.typefaceTextView
import com.selvatec.android.extension.viewPager
import com.selvatec.android.ui.widgets.CirclePageIndicator

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

class SHWalkthroughTabsScreenUI(context: Context) {

    /**
     * One Drawable instance backs both buttons, so the tint applied below reaches both of them.
     * The !! throws if the resource can't be loaded.
     */
    private val buttonDrawable: Drawable = ContextCompat.getDrawable(context, R.drawable.white_button_shape_rount_edges)!!

    lateinit var vPager: ViewPager
    lateinit var vPageIndicator: CirclePageIndicator
    lateinit var vButtonNext: TextView
    lateinit var vButtonGo: TextView

    val itemView: FrameLayout

    init {

        // Design mode 1 recolors the white button shape by multiplying it with the main color.
        if (Interactors.preferences.the8CloudSdkInfo.design == 1) {
            buttonDrawable.setColorFilter(Interactors.preferences.mainColor, PorterDuff.Mode.MULTIPLY)
        }

        // FrameLayout stacks children in the order they are added, so the pager is drawn
        // underneath and the indicator and buttons float above it.
        itemView = context.frameLayout {

            vPager = viewPager().lparams(matchParent, matchParent)

            vPageIndicator = pageIndicator {
                radius = dip(7).toFloat()
                padding = dip(1)
                isCentered = true
                fillColor = Interactors.preferences.onboardingPagerColor
                pageColor = Interactors.preferences.onboardingPagerBGColor
                strokeWidth = dip(0).toFloat()
            }.lparams(width = dip(100), height = wrapContent) {
                bottomMargin = dip(12)
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            }

            vButtonNext = typefaceTextView {
                visibility = View.VISIBLE
                backgroundDrawable = buttonDrawable
                textColor = ContextCompat.getColor(context, R.color.text_blue_light)
                typeface = fontRadicalRegular
                gravity = Gravity.CENTER
                isAllCaps = true
                textSize = 12f
                text = "next"
            }.lparams(width = dip(235), height = dip(60)) {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                bottomMargin = dip(60)
            }


            vButtonGo = typefaceTextView {
                backgroundDrawable = buttonDrawable
                textColor = ContextCompat.getColor(context, R.color.text_blue_light)
                typeface = fontRadicalRegular
                gravity = Gravity.CENTER
                isAllCaps = true
                textSize = 12f
                text = "let's go"
                visibility = View.GONE
            }.lparams(width = dip(235), height = dip(60)) {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                bottomMargin = dip(60)
            }

        }
    }
}
