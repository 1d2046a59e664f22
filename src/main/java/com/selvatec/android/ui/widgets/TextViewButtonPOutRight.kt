/*
 * A button with 12 sp all-caps gray centered text. When `SDKInternal.isTriller()` returns true, it
 * uses a drawable resource, a 70 dip height and margins of 5 on the left and 10 on the other
 * sides. Otherwise it uses a 50 dip height and a white ripple. The height is forced on every
 * `setLayoutParams` call. `setEnabled` reapplies the background, but neither choice depends on the
 * enabled state.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup

import com.the8app.sdk.R
import com.selvatec.android.sdk.internal.SDKInternal
import com.selvatec.android.utils.SelectorFactory

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

open class TextViewButtonPOutRight : TypefaceTextView {

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)

        setTextSize(12f)
        isAllCaps = true
        updateBG()
        gravity = Gravity.CENTER
        textColor = Color.GRAY
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        if(SDKInternal.isTriller()) {
            // In this mode, params must be `MarginLayoutParams` or null, because this cast throws
            // for any other type. Null skips the sizing.
            val marginParams = params as ViewGroup.MarginLayoutParams?
            if (marginParams != null) {
                marginParams.height = context.dip(70)
                // The 5 dip left margin pairs with `TextViewButtonPOutLeft`'s 5 dip right margin.
                marginParams.setMargins(context.dip(5), context.dip(10), context.dip(10), context.dip(10))
            }
        } else {
            params?.height = context.dip(50)
        }
        super.setLayoutParams(params)
    }

    fun updateBG() {
        if(SDKInternal.isTriller()) {
            setBackgroundResource(R.drawable.bg_pout_right_triller)
        } else{
            backgroundDrawable = SelectorFactory.getAdaptiveRippleDrawable(Color.WHITE)
        }

    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateBG()
    }

}
