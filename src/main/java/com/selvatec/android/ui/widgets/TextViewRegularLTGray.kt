/*
 * Regular-font text view with a fixed color that replaces the main color.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet

class TextViewRegularLTGray @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr: Int = 0) : TextViewRegular(context,attrs,defStyleAttr) {
    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)
        // The Long literal is narrowed with toInt, which keeps the 32-bit color value.
        setTextColor(0xFFCCCCCC.toInt())
    }
}
