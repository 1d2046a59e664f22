/*
 * Restyles TextViewButton as a white button with black text unless the SDK design value is 0, in
 * which case the parent's background logic runs unchanged.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.colorPayoutTextBlack
import com.selvatec.android.extension.colorWhite
import com.selvatec.android.utils.SelectorFactory
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.textColor

open class ColoredWhiteButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextViewButton(context, attrs, defStyleAttr) {

    override fun updateBG() {
        if (Interactors.preferences.the8CloudSdkInfo.design == 0) {
            super.updateBG()
        } else {
            textColor = colorPayoutTextBlack
            // If the first layer of a LayerDrawable background is a GradientDrawable, only its
            // color is changed so its shape stays; otherwise, a white ripple drawable replaces the
            // background.
            if ((background is LayerDrawable) && ((background as LayerDrawable).getDrawable(0) is GradientDrawable)) {
                ((background as LayerDrawable).getDrawable(0) as GradientDrawable).setColor(colorWhite)
            } else {
                backgroundDrawable = SelectorFactory.getAdaptiveRippleDrawable(colorWhite)
            }
        }
    }
}
