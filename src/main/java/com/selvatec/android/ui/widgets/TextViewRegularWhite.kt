package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet

import com.selvatec.android.extension.colorWhite

class TextViewRegularWhite @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : TextViewRegular(context, attrs, defStyleAttr) {

    /**
     * Runs after the base setup, so the white colour is applied once the typeface is set.
     */
    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)
        this.setTextColor(colorWhite)
    }
}
