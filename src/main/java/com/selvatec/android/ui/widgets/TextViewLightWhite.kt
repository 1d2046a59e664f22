/*
 * Light-font text view whose prepare step ends by setting colorWhite as the text color.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet

import com.selvatec.android.extension.colorWhite

class TextViewLightWhite @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr: Int = 0) : TextViewLight(context,attrs,defStyleAttr) {
    override fun prepare(attrs: AttributeSet?) {
        // Super first applies the main color and the fontRadicalLight typeface.
        super.prepare(attrs)
        // Opaque white replaces the main color from TextViewColored.
        setTextColor(colorWhite)
    }
}
