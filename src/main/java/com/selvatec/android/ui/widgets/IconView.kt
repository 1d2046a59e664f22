/*
 * TextViewColored that switches to the fontIcons typeface after the parent's prepare, so this icon
 * font wins over any typeface set there.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet
import com.selvatec.android.extension.fontIcons

open class IconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextViewColored(context, attrs, defStyleAttr) {


    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)
        setTypeface(fontIcons)
    }
}
