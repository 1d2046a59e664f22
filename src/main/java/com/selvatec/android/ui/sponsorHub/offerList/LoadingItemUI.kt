/*
 * Builds the list row shown while more offers load: an Anko DSL creates a vertical LinearLayout
 * holding a tinted progress bar and exposes it as itemView for a holder.
 */
package com.selvatec.android.ui.sponsorHub.offerList

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.selvatec.android.extension.tintedProgressBar
import com.selvatec.android.ui.activities.UIContainer
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

/**
 * Loading spinner for [LoadingViewHolder]
 */
class LoadingItemUI(ctx: Context) : UIContainer() {
    override val itemView: LinearLayout = with(AnkoContext.create(ctx)) {
        linearLayout {
            orientation = LinearLayout.VERTICAL
            bottomPadding = dip(20)
            topPadding = dip(6)
            tintedProgressBar { }
            // Layout params are set by hand because the view is built without a parent; the row
            // spans the list width and wraps the spinner plus padding.
            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
        }
    }
}
