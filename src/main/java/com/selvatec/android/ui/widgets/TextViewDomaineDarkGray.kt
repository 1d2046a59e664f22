/*
 * Domaine-font text view whose color is replaced with colorPayoutTextBlack after the inherited
 * setup.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet

import com.selvatec.android.extension.colorPayoutTextBlack

class TextViewDomaineDarkGray @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr: Int = 0) : TextViewDomaine(context,attrs,defStyleAttr) {
    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)
        // This runs after super, so it overrides the main color set in TextViewColored.
        setTextColor(colorPayoutTextBlack)
    }
}
