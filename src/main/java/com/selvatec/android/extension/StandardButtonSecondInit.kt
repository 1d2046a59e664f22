package com.selvatec.android.extension

import com.selvatec.android.ui.widgets.TypefaceTextView

private object StandardButtonSecondInit : (TypefaceTextView) -> Unit {
    override fun invoke(v: TypefaceTextView) = with(v) {
    }
}
