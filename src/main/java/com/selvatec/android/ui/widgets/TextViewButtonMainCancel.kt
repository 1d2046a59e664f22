/*
 * A cancel button with 12 sp all-caps black centered text, whose size and background depend on
 * `SDKInternal.isTriller()`. When that returns true, the button gets a drawable resource, a 70 dip
 * height and margins. Otherwise it gets a 50 dip height and a white ripple. The height is forced
 * each time layout params are assigned, so a height given in XML or code is replaced. `setEnabled`
 * reapplies the background, but neither branch reads the enabled state.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup

import com.the8app.sdk.R
import com.selvatec.android.extension.colorWhite
import com.selvatec.android.sdk.internal.SDKInternal
import com.selvatec.android.utils.SelectorFactory

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

open class TextViewButtonMainCancel : TypefaceTextView {

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)

        setTextSize(12f)
        isAllCaps = true
        updateBG()
        gravity = Gravity.CENTER
        textColor = Color.BLACK
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        if (SDKInternal.isTriller()) {
            // In this mode, params must be `MarginLayoutParams` or null, because this cast throws
            // for any other type. Null skips the sizing and goes straight to super.
            val marginParams = params as ViewGroup.MarginLayoutParams?
            if (marginParams != null) {
                marginParams.height = context.dip(70)
                // Margins are 0 on the left and 10 dip on the other sides.
                marginParams.setMargins(0, context.dip(10), context.dip(10), context.dip(10))
            }
        } else {
            params?.height = context.dip(50)
        }
        super.setLayoutParams(params)
    }

    fun updateBG() {
        if (SDKInternal.isTriller()) {
            setBackgroundResource(R.drawable.bg_main_cancel_triller)
        } else {
            backgroundDrawable = SelectorFactory.getAdaptiveRippleDrawable(colorWhite)
        }

    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateBG()
    }

}
