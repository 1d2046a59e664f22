/*
 * Domaine-font text view whose prepare step ends by setting colorWhite as the text color.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet

import com.selvatec.android.extension.colorWhite

class TextViewDomaineWhite @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr: Int = 0) : TextViewDomaine(context,attrs,defStyleAttr) {
    override fun prepare(attrs: AttributeSet?) {
        // Super runs first, so the typeface and main color are both applied before white is set.
        super.prepare(attrs)
        // Opaque white replaces the main color.
        setTextColor(colorWhite)
    }
}
