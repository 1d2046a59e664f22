/*
 * Helpers for the legacy Camera API that read a camera's sensor orientation, compute the display
 * rotation its preview needs, and pick a size from a list. Both pickers prefer the smallest size,
 * by AreaComparator, that covers the requested width and height, then fall back to the largest one
 * that doesn't.
 */
package com.selvatec.android.ui.camera.v1

import android.content.Context
import android.hardware.Camera

import com.selvatec.android.ui.camera.CameraUtils

import java.util.Collections

object CameraV1Utils {

    internal fun getSensorOrientation(cameraId: Int): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        return info.orientation
    }

    internal fun getDisplayOrientation(context: Context, cameraId: Int): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)

        val degrees = CameraUtils.getDisplayRotation(context) * 90
        var result: Int

        // Example: a front camera with orientation 270 on an unrotated screen gives
        // (270+0)%360=270, then (360-270)%360=90, mirroring the angle; a back camera with
        // orientation 90 on a screen turned 90 degrees gives (90-90+360)%360=0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360
        } else {
            result = (info.orientation - degrees + 360) % 360
        }
        return result
    }

    internal fun getClosestSize(sizes: List<Camera.Size>, width: Int, height: Int): Camera.Size {
        val validSizes = ArrayList<Camera.Size>()
        val invalidSizes = ArrayList<Camera.Size>()
        sizes.forEach {
            if (it.width >= width && it.height >= height) {
                validSizes.add(it)
            } else {
                invalidSizes.add(it)
            }
        }
        if (validSizes.isNotEmpty()) {
            // 有符合条件的解析度，找出面积最小的值
            return Collections.min(validSizes, AreaComparator())
        } else if (invalidSizes.isNotEmpty()) {
            // 全部都不符合需要的解析度，找出面积最接近的值
            return Collections.max(invalidSizes, AreaComparator())
        } else {
            // Every size lands in one of the two lists, so this branch is reached only for an
            // empty list, where indexing throws.
            return sizes[0]
        }
    }

    internal fun getClosestPreviewSize(sizes: List<Camera.Size>, aspectRatio: Camera.Size, textureViewWidth: Int, textureViewHeight: Int, maxWidth: Int, maxHeight: Int): Camera.Size {
        val validSizes = ArrayList<Camera.Size>()
        val invalidSizes = ArrayList<Camera.Size>()
        val w = aspectRatio.width
        val h = aspectRatio.height

        sizes.forEach {
            // Sizes over maxWidth or maxHeight are left out of both groups.
            if (it.width > maxWidth || it.height > maxHeight) {
                return@forEach
            }

            // Integer ratio check: with 4x3, 1440x1080 passes because 3*1440/4=1080, while
            // 1280x720 fails with 960. The division truncates, so near-ratio sizes can pass.
            if (it.height == (h * it.width / w)) {
                if (it.width >= textureViewWidth && it.height >= textureViewHeight) {
                    validSizes.add(it)
                } else {
                    invalidSizes.add(it)
                }
            }
        }

        if (validSizes.isNotEmpty()) {
            // 有符合条件的解析度，找出面积最小的值
            return Collections.min(validSizes, AreaComparator())
        } else if (invalidSizes.isNotEmpty()) {
            // 全部都不符合需要的解析度，找出面积最接近的值
            return Collections.max(invalidSizes, AreaComparator())
        } else {
            // Reached when no size passes the limits and ratio check; the first size is then
            // returned unchecked.
            return sizes[0]
        }
    }
}
