/*
 * Measures itself as a square by passing the width spec as the height spec.
 */
package com.selvatec.android.ui.widgets

import android.content.Context

import org.jetbrains.anko._FrameLayout

class _SquareFrameLayout(context: Context) : _FrameLayout(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
