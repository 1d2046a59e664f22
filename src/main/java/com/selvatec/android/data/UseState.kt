/*
 * Records which entry point a screen was reached from, using the codes below.
 */
package com.selvatec.android.data

class UseState(val comeFrom: Int) {
    companion object {
        const val COME_FROM_SPONSORHUB = 0
        const val COME_FROM_NATIVEAD = 1
        const val COME_FROM_NOTIFICATION = 2
    }
}
