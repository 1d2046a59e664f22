/*
 * Runs camera work on one background looper thread: the constructor starts the thread and binds a
 * Handler to it, and each public method only posts a task and returns. Tasks run one at a time in
 * posting order, so a caller can queue open, size and focus calls back to back. Each task reads
 * the controller through a weak reference, drops itself with a warning if the controller has been
 * collected, and otherwise calls the matching controller callback on this thread.
 */
package com.selvatec.android.ui.camera.v1

import android.hardware.Camera
import android.os.Handler
import android.os.HandlerThread

import com.selvatec.android.ui.camera.CameraController

import java.lang.ref.WeakReference

import timber.log.Timber

internal class CameraHandlerThread(controller: CameraV1Controller) :
    HandlerThread(CameraHandlerThread::class.java.simpleName) {

    private val controllerReference = WeakReference(controller)

    private var localHandler: Handler? = null

    /**
     * start() must come before Handler(looper), since the looper exists only once the thread runs;
     * localHandler is set only here, so the methods below can use it unchecked.
     */
    init {
        start()
        localHandler = Handler(looper)
    }

    fun openCamera(facing: CameraController.Facing) {
        Timber.d("openCamera()")

        localHandler!!.post {

            val controller = controllerReference.get()
            if (controller == null) {
                Timber.w("openCamera(): controller is null")
                return@post
            }

            // The controller is asked to release its current camera in the same task, before the
            // new open is attempted.
            controller.onReleaseCamera()

            var camera: Camera? = null
            // The facing is passed on as its enum ordinal.
            val cameraId = controller.getFirstCameraId((facing.ordinal))

            // If Camera.open throws, the error is only logged and camera stays null, so
            // onOpenCamera still runs and receives null for a failed open.
            try {
                camera = Camera.open(cameraId)
            } catch (e: Exception) {
                Timber.e(e, "Failed to open camera")
            }

            controller.onOpenCamera(cameraId, camera)
        }
    }

    fun releaseCamera() {
        Timber.d("releaseCamera()")

        localHandler!!.post {
            val controller = controllerReference.get()
            if (controller == null) {
                Timber.w("releaseCamera(): controller is null")
                return@post
            }

            controller.onReleaseCamera()
        }
    }

    /**
     * The release flag is passed through unchanged; its meaning is decided in onSetCameraPreview.
     */
    fun setCameraPreview(release: Boolean) {
        Timber.d("setCameraPreview()")

        localHandler!!.post {
            val controller = controllerReference.get()
            if (controller == null) {
                Timber.w("setCameraPreview(): controller is null")
                return@post
            }

            controller.onSetCameraPreview(release)
        }
    }

    fun setPreviewSize(width: Int, height: Int) {
        Timber.d("setPreviewSize()")

        localHandler!!.post {
            val controller = controllerReference.get()
            if (controller == null) {
                Timber.w("setPreviewSize(): controller is null")
                return@post
            }

            controller.onSetPreviewSize(width, height)
        }
    }

    fun setTransform(width: Int, height: Int) {
        Timber.d("setTransform()")

        localHandler!!.post {
            val controller = controllerReference.get()
            if (controller == null) {
                Timber.w("setTransform(): controller is null")
                return@post
            }

            controller.onSetTransform(width, height)
        }
    }

    fun setPictureSize(width: Int, height: Int) {
        Timber.d("setPictureSize()")

        localHandler!!.post {
            val controller = controllerReference.get()
            if (controller == null) {
                Timber.w("setPictureSize(): controller is null")
                return@post
            }

            controller.onSetPictureSize(width, height)
        }
    }

    fun setFocusMode(focusMode: String) {
        Timber.d("setFocusMode()")

        localHandler!!.post {
            val controller = controllerReference.get()
            if (controller == null) {
                Timber.w("setFocusMode(): controller is null")
                return@post
            }

            controller.onSetFocusMode(focusMode)
        }
    }
}
