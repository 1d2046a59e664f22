/*
 * TypefaceTextView for icons that uses fontIcons and takes its text color from the SDK info's
 * customTextColorForBackground.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.fontIcons

open class IconViewBG @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : TypefaceTextView(context, attrs, defStyleAttr) {

    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)
        typeface = fontIcons

        val textColor = Interactors.preferences.the8CloudSdkInfo.customTextColorForBackground
        // When no custom color is set, the color falls back to a dark grey.
        setTextColor(textColor ?: 0xFF404040.toInt())
    }
}
