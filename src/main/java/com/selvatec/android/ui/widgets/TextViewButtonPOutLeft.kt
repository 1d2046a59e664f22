/*
 * A button with 12 sp all-caps white centered text whose background follows the enabled state
 * through `mainColor`. When `SDKInternal.isTriller()` returns true, it uses a drawable resource, a
 * 70 dip height and margins of 10 on the left and 5 on the right. Those margins mirror
 * `TextViewButtonPOutRight`'s 5 on the left and 10 on the right, so the two buttons placed side by
 * side leave 5 + 5 = 10 dip between them. Otherwise the height is 50 dip and the background is a
 * main-color ripple.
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

open class TextViewButtonPOutLeft : TypefaceTextView {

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
            // for any other type.
            val marginParams = params as ViewGroup.MarginLayoutParams?
            if (marginParams != null) {
                marginParams.height = context.dip(70)
                marginParams.setMargins(context.dip(10), context.dip(10), context.dip(5), context.dip(10))
            }
        } else {
            params?.height = context.dip(50)
        }
        super.setLayoutParams(params)
    }

    fun updateBG() {
        if(SDKInternal.isTriller()) {
            setBackgroundResource(R.drawable.bg_pout_left_triller)
        } else{
            // `mainColor` is read on each call, so a disabled button gets the faded preference
            // color and an enabled one gets the full color.
            backgroundDrawable = SelectorFactory.getAdaptiveRippleDrawable(mainColor)
        }

    }

    /**
     * The edit-mode check comes first, so layout previews never read `Interactors.preferences`.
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
