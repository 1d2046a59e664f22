package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet

/**
 * IconView that sets a fixed dark grey text color after IconView's prepare has applied the icon
 * font.
 */
open class IconViewGray @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : IconView(context, attrs, defStyleAttr) {

    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)
        setTextColor(0xFF404040.toInt())
    }
}
