/*
 * A no-op function object for a TintedProgressBar: invoke leaves the view unchanged.
 */
package com.selvatec.android.extension

import com.selvatec.android.ui.widgets.TintedProgressBar

internal object TintedProgressBarLambda : (TintedProgressBar) -> Unit {
    override fun invoke(view: TintedProgressBar) {
    }
}
