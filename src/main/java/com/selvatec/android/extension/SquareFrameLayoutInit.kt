/*
 * Function object over _SquareFrameLayout; invoke applies no settings.
 */
package com.selvatec.android.extension

import com.selvatec.android.ui.widgets._SquareFrameLayout

private object SquareFrameLayoutInit : (_SquareFrameLayout) -> Unit {
    override fun invoke(view: _SquareFrameLayout) {

    }
}
