/*
 * Light-font text view colored from the cloud SDK info's custom background text color, with a
 * fixed color as the fallback.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet

import com.selvatec.android.app.Interactors

class TextViewLightGrayBG @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr: Int = 0) : TextViewLight(context,attrs,defStyleAttr) {
    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)
        // A null custom color selects the fixed fallback, narrowed to Int by toInt.
        setTextColor(Interactors.preferences.the8CloudSdkInfo.customTextColorForBackground
                ?: 0xFF404040.toInt())
    }
}
