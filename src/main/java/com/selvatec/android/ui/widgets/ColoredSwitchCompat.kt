/*
 * Tints a SwitchCompat's thumb and track with the preferences main color when checked and with
 * greys otherwise. The colors are read only once, in initialize, which every constructor calls.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.colorModerateGrey
import com.selvatec.android.extension.colorTextLightGrey

class ColoredSwitchCompat : SwitchCompat {

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context)
    }

    fun initialize(context: Context) {
        val mainColor = Interactors.preferences.mainColor
        val moderateGray = colorModerateGrey

        // An alpha of 0x7F keeps the RGB of the color but makes the track about half transparent.
        val mainColorTrack = Color.argb(0x7F, Color.red(mainColor), Color.green(mainColor), Color.blue(mainColor))
        val grayTrack = Color.argb(0x7F, Color.red(moderateGray), Color.green(moderateGray), Color.blue(moderateGray))

        // ColorStateList picks the first state set that matches. The checked entry comes first,
        // and the empty set then matches every other state.
        DrawableCompat.setTintList(thumbDrawable, ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(mainColor, colorTextLightGrey)))
        DrawableCompat.setTintList(trackDrawable, ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(mainColorTrack, grayTrack)))
    }
}
