/*
 * Runs after TextViewColored's preparation, so this bold font and this colour replace any typeface
 * or colour set in that step; the colour falls back to a fixed default when the host sets none.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet

import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.fontRadicalBold

/**
 * Bold text for gray backgrounds: the custom text colour for backgrounds, else 0xFF404040.
 */
class TextViewBoldGrayBG @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr: Int = 0) : TextViewColored(context,attrs,defStyleAttr) {
    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)
        typeface = fontRadicalBold
        setTextColor(Interactors.preferences.the8CloudSdkInfo.customTextColorForBackground
                ?: 0xFF404040.toInt())
    }
}
