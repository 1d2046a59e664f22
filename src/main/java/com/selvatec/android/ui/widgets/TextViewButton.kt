/*
 * A text button whose background follows the preference main color. `prepare` and every
 * `setEnabled` call run `updateBG`, which reads `mainColor` afresh each time, so turning the
 * button off or on swaps between the full color and the faded one.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet

import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.alphaColor
import com.selvatec.android.extension.colorMainDefault
import com.selvatec.android.utils.SelectorFactory

import org.jetbrains.anko.backgroundDrawable

open class TextViewButton : TypefaceTextView {

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)
        updateBG()
    }

    open fun updateBG() {
        // A layered background whose first layer is a `GradientDrawable` keeps its shape and other
        // layers, and only that layer is refilled. Any other background, including none, is
        // replaced by an adaptive ripple built from `mainColor`.
        if (background is LayerDrawable && (background as LayerDrawable).getDrawable(0) is GradientDrawable) {
            ((background as LayerDrawable)
                    .getDrawable(0) as GradientDrawable).setColor(mainColor)
        } else {
            backgroundDrawable = SelectorFactory.getAdaptiveRippleDrawable(mainColor)
        }
    }

    private val mainColor: Int
        get() = if (isInEditMode) {
            colorMainDefault
        } else if (isEnabled) {
            Interactors.preferences.mainColor
        } else {
            alphaColor(Interactors.preferences.mainColor, 30)
        }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateBG()
    }
}
