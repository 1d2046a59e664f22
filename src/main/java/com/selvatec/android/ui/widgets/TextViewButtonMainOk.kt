/*
 * An OK button with 12 sp all-caps white centered text. When `SDKInternal.isTriller()` returns
 * true, it uses a drawable resource, a 70 dip height and 10 dip margins on every side. Otherwise
 * it uses a 50 dip height and a ripple in the preference main color. The height is rewritten on
 * every `setLayoutParams` call. The background is rebuilt in `prepare` and in each `setEnabled`,
 * so the ripple color tracks the enabled state.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.alphaColor
import com.selvatec.android.extension.colorMainDefault
import com.selvatec.android.sdk.internal.SDKInternal
import com.selvatec.android.utils.SelectorFactory

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

open class TextViewButtonMainOk : TypefaceTextView {

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)

        setTextSize(12f)
        isAllCaps = true
        updateBG()
        gravity = Gravity.CENTER
        textColor = Color.WHITE
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        if(SDKInternal.isTriller()) {
            // In this mode, params must be `MarginLayoutParams` or null, because this cast throws
            // for any other type. Null leaves sizing to super.
            val marginParams = params as ViewGroup.MarginLayoutParams?
            if (marginParams != null) {
                marginParams.height = context.dip(70)
                marginParams.setMargins(context.dip(10), context.dip(10), context.dip(10), context.dip(10))
            }
        } else {
            params?.height = context.dip(50)
        }
        super.setLayoutParams(params)
    }

    fun updateBG() {
        if(SDKInternal.isTriller()) {
            // The resource drawable is the same for enabled and disabled buttons, because only the
            // other branch reads `mainColor`.
            setBackgroundResource(R.drawable.bg_main_ok_triller)
        } else{
            // `mainColor` is read here on each call. For example, `setEnabled(false)` calls
            // `updateBG`, which builds the ripple from the `alphaColor`-faded preference color.
            // `setEnabled(true)` restores the full color.
            backgroundDrawable = SelectorFactory.getAdaptiveRippleDrawable(mainColor)
        }

    }

    /**
     * Disabled buttons use the preference color faded through alphaColor. The layout editor gets
     * the default color.
     */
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
