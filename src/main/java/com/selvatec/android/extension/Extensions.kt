/*
 * Holds small extensions: HTML strings to Spanned, a null-or-empty check for lists, and
 * millisecond counts to clock-style duration text.
 */
package com.selvatec.android.extension

import android.os.Build
import android.text.Html
import android.text.Spanned

fun String.fromHtml(): Spanned {
    // API 24 and later use the flags overload in legacy mode; older devices fall back to the
    // deprecated one-argument call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        return Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        return Html.fromHtml(this)
    }
}

fun<E> List<E>?.isNullOrEmpty() : Boolean{
    return this == null || this.isEmpty()
}

fun Int.formatAsVideoDuration(): String {
    // Example: 3725000 ms gives 3725 s, so hours 1, minutes 2, seconds 5, giving "1:02:05". 65000
    // ms has zero hours, so the hours part is left out, giving "01:05". Leftover milliseconds are
    // truncated by the integer division.
    val totalSecs = this / 1000
    val seconds = totalSecs % 60
    val minutes = totalSecs / 60 % 60
    val hours = totalSecs / 3600
    val sb = StringBuilder()

    if (hours != 0) {
        sb.append(hours)
        sb.append(":")
    }

    if (minutes < 10) {
        sb.append("0")
        sb.append(minutes)
    } else {
        sb.append(minutes)
    }

    sb.append(":")
    if (seconds < 10) {
        sb.append("0")
        sb.append(seconds)
    } else {
        sb.append(seconds)
    }

    return sb.toString()
}
