/*
 * Builds the time-limit screen's view tree in code with Anko instead of XML. The root is a
 * vertical LinearLayout with three parts: a header FrameLayout holding the image and a close icon,
 * a middle block of texts ending in the countdown TextView, and a button at the bottom. Building
 * itemView assigns the four lateinit fields, so they are ready once the constructor returns.
 * TimeRestrictPostingActivity then loads the image, updates vTime and attaches click handlers to
 * vClose and vButton.
 */
package com.selvatec.android.ui.sponsorHub

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.the8app.sdk.R
import com.selvatec.android.extension.limeButton
import com.selvatec.android.extension.textViewMain
import com.selvatec.android.extension.textViewTitle
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class TimeRestrictPostingActivityUI(ctx: Context) {

    /**
     * All four fields are set only inside the itemView builder below, so reading them before
     * construction finishes would throw UninitializedPropertyAccessException.
     */
    lateinit var vImage: ImageView
    lateinit var vClose: View
    lateinit var vTime: TextView
    lateinit var vButton: View

    val itemView: LinearLayout = AnkoContext.create(ctx).linearLayout {
        orientation = LinearLayout.VERTICAL
        frameLayout {
            vImage = imageView().lparams(matchParent, wrapContent)
            // Added after the image in the FrameLayout, so it is drawn over the image's top-start
            // corner.
            vClose = imageView {
                gravity = Gravity.START
                imageResource = R.drawable.ic_circle_cancel
                val dpValue = dip(10)
                // A 56dp box with 10dp padding on each side leaves a 36dp area for the icon.
                setPadding(dpValue, dpValue, dpValue, dpValue)
            }.lparams(dip(56), dip(56)) {}
        }.lparams(matchParent, wrapContent)
        linearLayout {
            orientation = LinearLayout.VERTICAL
            textViewTitle{
                gravity = Gravity.CENTER_HORIZONTAL
                text = " YOU ARE POSTING A LOT OF OFFERS! "
                verticalPadding = dip(16)
            }
            textViewMain {
                horizontalPadding = dip(16)
                gravity = Gravity.CENTER_HORIZONTAL
                text = " We get it\u2026 it\u2019s exciting to recieve offers! But remember, we allow users to make only one sponsored post every 10 hours"
            }
            textViewMain {
                gravity = Gravity.CENTER_HORIZONTAL
                text = " Time till you can post another offer: "
                verticalPadding = dip(28)
            }
            // Stays empty until the activity writes the first countdown value.
            vTime = textView {
                gravity = Gravity.CENTER_HORIZONTAL
                // The float passed to textSize is taken as sp.
                textSize = 36f
            }
        }.lparams(matchParent, 0, 1f)
        // Added last, so it sits below the weighted block.
        vButton = limeButton(textId = R.string.got_it_uppercase)
    }
}
