/*
 * Styles a TypefaceTextView for dialogs: id 1234, 18sp text, horizontal centering, and dip(5)
 * padding on all four sides, in density pixels.
 */
package com.selvatec.android.extension

import android.view.Gravity
import com.selvatec.android.ui.widgets.TypefaceTextView
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding

internal object DialogLayoutFirstInit : (TypefaceTextView) -> Unit {
    override fun invoke(view: TypefaceTextView) = with(view) {
        id = 1234
        textSize = 18f
        gravity = Gravity.CENTER_HORIZONTAL
        padding = dip(5)
    }
}
