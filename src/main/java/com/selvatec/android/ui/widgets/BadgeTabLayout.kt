/*
 * Extends TabLayout to restyle each tab's custom view whenever selection changes, and to show a
 * small count badge on any tab. The layout registers itself as its own selection listener, and the
 * select, unselect and reselect callbacks recolour the tab's text and background. Colours follow
 * one of two schemes, chosen by SDKInternal.isTriller() both at construction and on every
 * callback. Every path reaches the tab's view through getTabCustomView, which inflates
 * R.layout.tab_badge the first time it is asked.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.colorPayoutTextBlack
import com.selvatec.android.sdk.internal.SDKInternal
import com.selvatec.android.utils.SelectorFactory
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.textColor

class BadgeTabLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : TabLayout(context, attrs, defStyleAttr), TabLayout.OnTabSelectedListener {

    companion object {
        const val EMPTY_BADGE = -1
    }

    init {
        // Self-registration is what drives all restyling; without it tabs would keep their
        // inflated default look.
        addOnTabSelectedListener(this)
        if (SDKInternal.isTriller()) {
            setBackgroundColor(0xFF2A4870.toInt())
            setSelectedTabIndicatorColor(Color.TRANSPARENT)
        } else {
            setSelectedTabIndicatorColor(Interactors.preferences.mainColor)
        }
    }

    override fun clearOnTabSelectedListeners() {
        super.clearOnTabSelectedListeners()
        // Re-adding after a clear keeps the styling working even when callers wipe all listeners.
        addOnTabSelectedListener(this)
    }

    override fun onTabSelected(tab: Tab) {
        val textView = getTabCustomView(tab).findViewById<TextView>(android.R.id.text1)
        textView.textColor = Color.parseColor("#ffffff")
        if (!SDKInternal.isTriller()) {
            getTabCustomView(tab).backgroundDrawable = SelectorFactory.getAdaptiveRippleDrawable(Interactors.preferences.mainColor)
        } else {
            textView.setBackgroundResource(R.drawable.bg_white_stroke)
        }
    }

    override fun onTabUnselected(tab: Tab) {
        val textView = getTabCustomView(tab).findViewById<TextView>(android.R.id.text1)
        textView.textColor = if (SDKInternal.isTriller()) 0xFFCCCCCC.toInt() else colorPayoutTextBlack
        if (!SDKInternal.isTriller()) {
            getTabCustomView(tab).backgroundDrawable = SelectorFactory.getAdaptiveRippleDrawable(Color.WHITE, 0xFFCCCCCC.toInt())
        } else {
            textView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * In the isTriller branch the background set on selection is left as it is.
     */
    override fun onTabReselected(tab: Tab) {
        val textView = getTabCustomView(tab).findViewById<TextView>(android.R.id.text1)
        textView.textColor = Color.parseColor("#ffffff")
        if (!SDKInternal.isTriller()) getTabCustomView(tab).backgroundDrawable = SelectorFactory.getAdaptiveRippleDrawable(Interactors.preferences.mainColor)
    }

    fun setBadge(position: Int, value: Int) {
        val tab = getTabAt(position)
        if (tab != null) {
            val textView = getTabCustomView(tab).findViewById<TextView>(R.id.tab_badge)
            // Positive counts and EMPTY_BADGE show the badge; zero and other negatives hide it, so
            // 0 hides it and -1 shows it with empty text.
            textView.visibility = when (value) {
                in 1..Int.MAX_VALUE, EMPTY_BADGE -> VISIBLE
                else -> INVISIBLE
            }
            textView.text = formatBadgeNumber(value)
            // Restyling here applies the correct selected or unselected look to a custom view that
            // may have just been inflated.
            if (position == selectedTabPosition) {
                onTabSelected(tab)
            } else {
                onTabUnselected(tab)
            }
        }
    }

    private fun formatBadgeNumber(value: Int): String {
        // For example, 7 gives "7", 10 gives "10", 11 gives "10+" and -1 gives "".
        return when (value) {
            EMPTY_BADGE -> ""
            in Int.MIN_VALUE..10 -> "$value"
            else -> "10+"
        }
    }

    private fun getTabCustomView(tab: Tab): View {
        // Lazy inflation lets setBadge or a listener callback run before any custom view exists;
        // later calls reuse the same view.
        if (tab.customView == null) tab.setCustomView(R.layout.tab_badge)
        return tab.customView!!
    }
}
