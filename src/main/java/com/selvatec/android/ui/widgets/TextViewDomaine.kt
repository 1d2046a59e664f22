/*
 * Applies the fontDomaineDispBold typeface on top of the main color set by TextViewColored.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet

import com.selvatec.android.extension.fontDomaineDispBold

open class TextViewDomaine @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr: Int = 0) : TextViewColored(context,attrs,defStyleAttr) {
    override fun prepare(attrs: AttributeSet?) {
        // Calling super first means the color is already set before this typeface is applied.
        super.prepare(attrs)
        typeface = fontDomaineDispBold
    }
}
