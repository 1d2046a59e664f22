package com.selvatec.android.utils

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import com.selvatec.android.extension.alphaColor
import com.selvatec.android.extension.lighter

object SelectorFactory {

  /**
   * Makes a ripple drawable, or a state list drawable below Android 5.0
   */
  fun getAdaptiveRippleDrawable(
    normalColor: Int,
    pressedColor: Int = lighter(normalColor, 0.8f),
    disabledColor: Int = alphaColor(normalColor, 30)
  ): Drawable {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      // The ColorStateList colors the ripple, the ColorDrawable is the resting content, and the
      // mask bounds the ripple's extent.
      RippleDrawable(
          getPressedColorSelector(normalColor, pressedColor, disabledColor),
          getColorDrawableFromColor(normalColor),
          getRippleMask(normalColor)
      )
    else {
      getStateListDrawable(normalColor, pressedColor, disabledColor)
    }
  }

  /**
   * Make simple ripple mask Drawable , for > 5.0 Android versoon
   */
  private fun getRippleMask(color: Int): Drawable {
    // The eight values are x and y radii for the four corners, set to 3 each.
    val outerRadii = FloatArray(8)
    // 3 is radius of final ripple,
    // instead of 3 you can give required final radius
    for (i in outerRadii.indices) {
      outerRadii[i] = 3f
    }

    val shape = RoundRectShape(outerRadii, null, null)
    val shapeDrawable = ShapeDrawable(shape)
    shapeDrawable.paint.color = color
    return shapeDrawable
  }

  /**
   * Make pressed state selector based on normal and pressed color
   */
  private fun getPressedColorSelector(
    normalColor: Int,
    pressedColor: Int,
    disabledColor: Int
  ): ColorStateList {
    // ColorStateList takes the first state set that matches, so pressed, focused and activated win
    // over enabled. The empty set catches everything else, in practice disabled. Keep the empty
    // set last, or it would hide every entry after it.
    return ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_pressed), intArrayOf(android.R.attr.state_focused),
            intArrayOf(android.R.attr.state_activated), intArrayOf(android.R.attr.state_enabled),
            intArrayOf()
        ),
        intArrayOf(pressedColor, pressedColor, pressedColor, normalColor, disabledColor)
    )
  }

  /**
   * Make Color drawable from color
   */
  private fun getColorDrawableFromColor(color: Int): ColorDrawable {
    return ColorDrawable(color)
  }

  /**
   * Api < 5.0 will not support adaptive ripple so using selector for different drawable states for effects
   */
  private fun getStateListDrawable(
    normalColor: Int,
    pressedColor: Int,
    disabledColor: Int
  ): StateListDrawable {
    // StateListDrawable also matches the first added state. Order must mirror the ColorStateList,
    // with the empty fallback added last.
    val drawable = StateListDrawable()
    drawable.addState(
        intArrayOf(android.R.attr.state_pressed), ColorDrawable(pressedColor)
    )
    drawable.addState(
        intArrayOf(android.R.attr.state_focused), ColorDrawable(pressedColor)
    )
    drawable.addState(
        intArrayOf(android.R.attr.state_activated), ColorDrawable(pressedColor)
    )
    drawable.addState(
        intArrayOf(android.R.attr.state_enabled), ColorDrawable(normalColor)
    )
    drawable.addState(
        intArrayOf(), ColorDrawable(disabledColor)
    )
    return drawable
  }
}
