/*
 * Sets the text color to the main color stored in preferences, after TypefaceTextView's own
 * preparation has run.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet

import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.colorMainDefault
import org.jetbrains.anko.textColor

open class TextViewColored @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null, defStyleAttr: Int = 0) : TypefaceTextView(context,attrs,defStyleAttr) {
    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)
        // In the layout editor preview, colorMainDefault is used so that Interactors preferences
        // are not read.
        textColor = if(isInEditMode) colorMainDefault else Interactors.preferences.mainColor
    }
}
