/*
 * TypefaceTextView function object; invoke applies no typeface or other settings.
 */
package com.selvatec.android.extension

import com.selvatec.android.ui.widgets.TypefaceTextView

private object TextViewBoldInit : (TypefaceTextView) -> Unit {
    override fun invoke(view: TypefaceTextView) = with(view) {
    }
}
