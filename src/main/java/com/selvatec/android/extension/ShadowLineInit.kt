/*
 * Function object for ShadowLine whose invoke leaves the view unchanged.
 */
package com.selvatec.android.extension

import com.selvatec.android.ui.widgets.ShadowLine

private object ShadowLineInit : (ShadowLine) -> Unit {
    override fun invoke(view: ShadowLine) {

    }
}
