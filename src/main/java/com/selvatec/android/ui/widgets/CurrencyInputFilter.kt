package com.selvatec.android.ui.widgets

import android.text.InputFilter
import android.text.Spanned

class CurrencyInputFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val destText = dest.toString()

        if (destText.isEmpty() && source == ".") {
            return ""
        }

        if (destText.contains(".")) {
            val dotIndex = destText.indexOf('.')

            if (source == ".") {
                return ""
            }

            // At most two digits after the dot, e.g. "12.34": length 5 minus dot index 2 is 3, so
            // input is rejected.
            if (destText.length - dotIndex > 2) {
                return ""
            }
        }

        // Null accepts the source unchanged.
        return null
    }
}
