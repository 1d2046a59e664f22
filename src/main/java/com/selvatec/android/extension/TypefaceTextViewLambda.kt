/*
 * A no-op function object for a TypefaceTextView: invoke leaves the view unchanged.
 */
package com.selvatec.android.extension

import com.selvatec.android.ui.widgets.TypefaceTextView

internal object TypefaceTextViewLambda: (TypefaceTextView) -> Unit {
    override fun invoke(view: TypefaceTextView) {
    }
}
