package com.selvatec.android.ui.widgets

import android.text.InputFilter
import android.text.Spanned

class CurrencyInputFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val destText = dest.toString()
        // The text as this edit would leave it: a digit typed before the dot or a pasted run is
        // checked where it lands.
        val resultText = destText.substring(0, dstart) + source.subSequence(start, end) + destText.substring(dend)

        if (destText.isEmpty() && source == ".") {
            return ""
        }

        if (destText.contains(".")) {
            if (source == ".") {
                return ""
            }
        }

        if (resultText.contains(".")) {
            val dotIndex = resultText.indexOf('.')

            // At most two digits after the dot, e.g. "12.345": length 6 minus dot index 2 is 4, so
            // the edit is rejected.
            if (resultText.length - dotIndex > 3) {
                return ""
            }
        }

        // Null accepts the source unchanged.
        return null
    }
}
