package com.selvatec.android.sdk

/**
 * The font weights a host app can replace with setCustomFont.
 */
enum class The8CloudFont {
    LIGHT, REGULAR, BOLD, BLACK
}
