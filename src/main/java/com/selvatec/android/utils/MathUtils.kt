/*
 * Rounds floats to a fixed number of decimals and clamps them to a range.
 */
package com.selvatec.android.utils

import java.math.BigDecimal

/** Utility functions for numerical calculations. */
object MathUtils {
  fun round(value: Float, decimalPlace: Int): Float {
    // Going through the string avoids binary float digits, so 0.125f rounds half-up to 0.13.
    return BigDecimal(value.toString())
        .setScale(decimalPlace, BigDecimal.ROUND_HALF_UP)
        .toFloat()
  }

  fun clamp(value: Float, min: Float, max: Float): Float {
    return Math.max(min, Math.min(max, value))
  }
}
