/*
 * Applies the fontRadicalRegular typeface after TextViewColored has set the main color.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet

import com.selvatec.android.extension.fontRadicalRegular

open class TextViewRegular @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr: Int = 0) : TextViewColored(context,attrs,defStyleAttr) {
    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)
        // Because this is set after super, it replaces any typeface chosen earlier in the chain.
        typeface = fontRadicalRegular
    }
}
