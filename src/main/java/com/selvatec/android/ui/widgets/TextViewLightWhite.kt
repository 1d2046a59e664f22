package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet

class TextViewLightWhite @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr: Int = 0) : TextViewLight(context,attrs,defStyleAttr) {
    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)
        // Opaque white (-1 as Int) replaces the main color from TextViewColored.
        setTextColor(0xFFFFFFFF.toInt())
    }
}
