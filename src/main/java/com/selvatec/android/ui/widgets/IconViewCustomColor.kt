package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet
import com.selvatec.android.extension.fontIcons

/**
 * TypefaceTextView whose prepare applies fontIcons after the parent's prepare and leaves the text
 * color alone.
 */
open class IconViewCustomColor @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TypefaceTextView(context, attrs, defStyleAttr) {

    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)
        typeface = fontIcons
    }
}
