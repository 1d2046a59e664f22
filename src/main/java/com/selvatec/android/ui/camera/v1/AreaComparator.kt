package com.selvatec.android.ui.camera.v1

import android.hardware.Camera

import java.util.Comparator

/**
 * Orders camera sizes by area (width × height), smallest first.
 */
internal class AreaComparator : Comparator<Camera.Size> {

    override fun compare(lhs: Camera.Size, rhs: Camera.Size): Int {
        return java.lang.Long.signum(lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height)
    }
}
