/*
 * Plain View used as a divider, with a fixed grey background set at construction except in the
 * layout editor preview.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View

class DividerCustom @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    init {
        if (!isInEditMode) {
            setBackgroundColor(0xFFB7B7B7.toInt())
        }
    }
}
