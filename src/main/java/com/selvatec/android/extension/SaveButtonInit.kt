/*
 * Makes a TypefaceTextView a save button: R.string.save text, dip(7) padding on every side,
 * fontRadicalLight typeface, and sizeTextMain text size.
 */
package com.selvatec.android.extension

import com.the8app.sdk.R
import com.selvatec.android.ui.widgets.TypefaceTextView
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding

internal object SaveButtonInit : (TypefaceTextView) -> Unit {
    override fun invoke(view: TypefaceTextView) = with(view) {
        setText(R.string.save)
        padding = dip(7)
        typeface = fontRadicalLight
        textSize = sizeTextMain
    }
}
