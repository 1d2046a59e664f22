/*
 * An offer action button with 12 sp all-caps centered text. Its background and text color are
 * chosen only once, in `prepare`. When `SDKInternal.isTriller()` returns true, it gets a drawable
 * resource with dark gray text. Otherwise it gets a main-color ripple with white text. There is no
 * `setEnabled` override, so later enabled changes do not redraw the background.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.colorMainDefault
import com.selvatec.android.sdk.internal.SDKInternal
import com.selvatec.android.utils.SelectorFactory

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

open class TextViewButtonOfferAction : TypefaceTextView {

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun prepare(attrs: AttributeSet?) {
        super.prepare(attrs)

        setTextSize(12f)
        isAllCaps = true
        if(SDKInternal.isTriller()) {
            setBackgroundResource(R.drawable.bg_action_triller)
            textColor = Color.DKGRAY
        } else {
            backgroundDrawable = SelectorFactory.getAdaptiveRippleDrawable(mainColor)
            textColor = Color.WHITE
        }
        gravity = Gravity.CENTER
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        if(SDKInternal.isTriller()) {
            // Because this is a safe cast, params of any non-margin type pass through without
            // margins instead of throwing.
            val marginParams = params as? ViewGroup.MarginLayoutParams
            if (marginParams != null) {
                marginParams.setMargins(context.dip(10), context.dip(10), context.dip(10), context.dip(10))
            }
        }
        // This sets the `TextView`'s own height rather than `params.height`, and it applies in
        // both modes. So, unlike the other buttons, the `isTriller()` mode also stays at 50 dip.
        setHeight(context.dip(50))
        super.setLayoutParams(params)
    }

    /**
     * There is no disabled branch here. The result is the edit-mode default or the full preference
     * color.
     */
    private val mainColor: Int
        get() = if (isInEditMode) {
            colorMainDefault
        } else {
            Interactors.preferences.mainColor
        }

}
