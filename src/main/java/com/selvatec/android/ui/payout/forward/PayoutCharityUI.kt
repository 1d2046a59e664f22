/*
 * Builds a vertical Anko layout for a charity payout page: a swipeable pager fills the spare
 * height, with a circle page indicator and a two-line name label below it. The context constructor
 * builds the view at once and keeps the root in itemView. With the no-argument constructor, the
 * lateinit fields stay unset until createView runs.
 */
package com.selvatec.android.ui.payout.forward

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.colorPagerPayout
import com.selvatec.android.extension.colorPayoutTextBlack
import com.selvatec.android.extension.fontRadicalLight
import com.selvatec.android.extension.pageIndicator
import com.selvatec.android.extension.textViewMain
import com.selvatec.android.extension.viewPager
import com.selvatec.android.ui.widgets.CirclePageIndicator
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.lines
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

class PayoutCharityUI() {

    lateinit var itemView: View
    lateinit var vPager: ViewPager
    lateinit var vPageIndicator: CirclePageIndicator
    lateinit var vCharityName: TextView

    /**
     * Building here means all four lateinit fields are assigned before a caller can read them.
     */
    constructor(context: Context) : this() {
        itemView = createView(AnkoContext.create(context, false))
    }

    fun createView(ui: AnkoContext<Context>): LinearLayout = ui.linearLayout {
        orientation = LinearLayout.VERTICAL

        // Height 0 with weight 1 gives the pager whatever height the indicator and label leave
        // free.
        vPager = viewPager().lparams(matchParent, 0, 1f)

        vPageIndicator = pageIndicator {
            padding = dip(1)
            centered = true
            // The main color is read from preferences once, when the view is built.
            fillColor = Interactors.preferences.mainColor
            pageColor = colorPagerPayout
            strokeWidth = dip(0).toFloat()
            padding = dip(8)
        }.lparams(matchParent, wrapContent)

        vCharityName = textViewMain {
            // A fixed two lines with an end ellipsis keeps the label's height constant, so long
            // names do not shrink the pager.
            lines = 2
            horizontalPadding = dip(16)
            bottomPadding = dip(16)
            textColor = colorPayoutTextBlack
            typeface = fontRadicalLight
            textSize = 14f
            ellipsize = TextUtils.TruncateAt.END
        }.lparams(matchParent, wrapContent)
    }
}
