/*
 * Domaine-font text view with a fixed color that replaces the main color.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet

class TextViewDomaineGray @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr: Int = 0) : TextViewDomaine(context,attrs,defStyleAttr) {
    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)
        // The literal is too large for Int, so it is a Long, and toInt keeps its 32 bits.
        setTextColor(0xFF404040.toInt())
    }
}
