package com.selvatec.android.extension

import com.selvatec.android.ui.widgets.TypefaceTextView

private object TextViewBoldGrayBgInit : (TypefaceTextView) -> Unit {
    override fun invoke(v: TypefaceTextView) = with(v) {
    }
}
