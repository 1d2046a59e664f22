/*
 * Declares what a camera implementation exposes: selectable facing and flash mode with their
 * supported lists, photo or video capture type, zoom and recording state, plus calls to open,
 * preview, focus, capture and release.
 */
package com.selvatec.android.ui.camera

interface CameraController {

  var cameraFacing: Facing
  val cameraFacings: List<Facing>

  var flashMode: FlashMode
  val flashModes: List<FlashMode>

  var captureType: CaptureType

  var zoom: Int

  val isRecording: Boolean

  fun flipCameraFacing()

  fun startRecording()

  fun stopRecording()

  fun takePicture()

  fun openCamera(facing: Facing)

  fun releaseCamera()

  fun cancelAutoFocus()

  fun autoFocus()

  fun setPreviewView(previewView: CameraPreviewView?)

  fun switchFlashMode(): FlashMode

  enum class Facing {
    BACK, FRONT, UNDEFINED
  }

  enum class FlashMode {
    AUTO, ON, OFF, UNDEFINED
  }

  enum class CaptureType {
    PHOTO, VIDEO
  }

  companion object {
    val DEFAULT_IMAGE_WIDTH = 1080
    val DEFAULT_IMAGE_HEIGHT = 1920
  }
}
