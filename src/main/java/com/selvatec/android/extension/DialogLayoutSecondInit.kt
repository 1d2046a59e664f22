/*
 * Same styling as DialogLayoutFirstInit, but with id 1235 and 16sp text; padding and horizontal
 * centering match.
 */
package com.selvatec.android.extension

import android.view.Gravity
import com.selvatec.android.ui.widgets.TypefaceTextView
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding

internal object DialogLayoutSecondInit : (TypefaceTextView) -> Unit {
    override fun invoke(view: TypefaceTextView) = with(view) {
        id = 1235
        textSize = 16f
        padding = dip(5)
        gravity = Gravity.CENTER_HORIZONTAL
    }

}
