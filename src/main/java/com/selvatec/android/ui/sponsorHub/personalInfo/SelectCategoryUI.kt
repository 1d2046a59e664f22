/*
 * Builds the category screen layout in code with Anko. It is a vertical white column holding a
 * title, a subtitle and a list area that takes the remaining height. The RecyclerView created
 * inside the layout is exposed through vContent, so the fragment can attach its layout manager and
 * adapter.
 */
package com.selvatec.android.ui.sponsorHub.personalInfo

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.selvatec.android.extension.colorPayoutTextBlack
import com.selvatec.android.extension.colorWhite
import com.selvatec.android.extension.fontDomaineDispBold
import com.selvatec.android.extension.fontRadicalRegular
import com.selvatec.android.extension.recyclerView
import com.selvatec.android.extension.shadowLine
import com.selvatec.android.extension.textViewMain
import com.selvatec.android.sdk.internal.wording
import com.selvatec.android.ui.activities.UIContainer
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding

class SelectCategoryUI(context: Context) : UIContainer() {
    override val itemView: LinearLayout = with(AnkoContext.create(context, this)) {
        linearLayout {
            orientation = LinearLayout.VERTICAL
            // Because the root is clickable, it consumes taps so they do not reach views beneath
            // this screen.
            isClickable = true
            backgroundColor = colorWhite
            layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
            textViewMain {
                horizontalPadding = dip(16)
                topPadding = dip(16)
                text = "What interests you?"
                typeface = fontDomaineDispBold
                textSize = 25f
                textColor = colorPayoutTextBlack
            }
            textViewMain {
                horizontalPadding = dip(16)
                bottomPadding = dip(16)
                text = wording("W_SELC1", "Choose up to 8 categories to help us bring you relevant sponsorship offers.")
                typeface = fontRadicalRegular
                textSize = 14f
                textColor = colorPayoutTextBlack
            }
            frameLayout {
                vContent = recyclerView {
                }.lparams(matchParent, matchParent)
                // Added after the list inside a FrameLayout, the shadow line is drawn on top of
                // the list.
                shadowLine {
                }
            }.lparams(matchParent, 0){
                weight = 1f
            }
        }
    }
    /**
     * This is assigned while itemView is built, so it is ready once the constructor finishes;
     * reading it before that throws.
     */
    lateinit var vContent: RecyclerView

}
