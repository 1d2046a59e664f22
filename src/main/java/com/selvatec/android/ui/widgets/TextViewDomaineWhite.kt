package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet

class TextViewDomaineWhite @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr: Int = 0) : TextViewDomaine(context,attrs,defStyleAttr) {
    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)
        // 0xFFFFFFFF.toInt() is -1, opaque white; it replaces the main color.
        setTextColor(0xFFFFFFFF.toInt())
    }
}
