package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet

class TextViewRegularWhite @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : TextViewRegular(context, attrs, defStyleAttr) {

    /**
     * Runs after the base setup, so the white colour is applied once the typeface is set.
     * 0xFFFFFFFF is opaque white in ARGB and needs toInt() because the literal is a Long.
     */
    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)
        this.setTextColor(0xFFFFFFFF.toInt())
    }
}
