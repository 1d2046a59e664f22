package com.selvatec.android.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar

import com.selvatec.android.app.Interactors

/**
 * A spinning progress bar tinted with the SDK's main colour, built in code or from a layout.
 */
class TintedProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs) {
    init {
        if (!isInEditMode) {
            indeterminateTintList = ColorStateList.valueOf(Interactors.preferences.mainColor)
        }
    }
}
