/*
 * Drives a device camera through the legacy android.hardware.Camera API: it picks a camera by
 * facing, shows its preview on a TextureView-based CameraPreviewView, takes still pictures after
 * an autofocus pass, and records video with MediaRecorder. Work that touches the camera (open,
 * release, preview, sizes, transform, focus) is handed to a CameraHandlerThread built with this
 * controller, each hand-off taken under cameraLock, while the on-prefixed internal methods do the
 * matching work directly on cameraHolder. The controller registers itself as the weakly held
 * preview view's surface texture listener, so surface arrival, resize and destruction start,
 * resize or stop the preview. Picture taking is a callback chain: takePicture asks for autofocus,
 * onAutoFocus triggers the capture, and onPictureTaken writes the file and restarts the preview.
 * Results go out on RxBus as a MediaTakenEvent carrying the file path, and as a RecordStateEvent
 * when recording starts or stops.
 */
package com.selvatec.android.ui.camera.v1

import android.content.Context
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.view.Surface
import android.view.TextureView
import com.selvatec.android.events.MediaTakenEvent
import com.selvatec.android.events.RecordStateEvent
import com.selvatec.android.events.RxBus
import com.selvatec.android.ui.camera.CameraController
import com.selvatec.android.ui.camera.CameraPreviewView
import com.selvatec.android.ui.camera.CameraUtils
import com.selvatec.android.utils.MathUtils
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The class implements the four callback interfaces itself, so this same instance is handed to the
 * preview view, to autoFocus, to takePicture and to the recorder as their listener.
 */
internal class CameraV1Controller(context: Context) : CameraController
    , TextureView.SurfaceTextureListener
    , Camera.PictureCallback
    , Camera.AutoFocusCallback
    , MediaRecorder.OnInfoListener {

    // Every hand-off to handlerThread is made while holding this lock; setPreviewView holds it for
    // the whole swap of listener, reference and preview restart.
    private val cameraLock = Any()

    // Held weakly; each method that needs a context logs and returns early once the context has
    // been collected.
    private val contextReference: WeakReference<Context>

    private val handlerThread: CameraHandlerThread

    // Replaced as a whole by setPreviewView and read only through previewView, which gives null
    // when either the reference or its target is gone.
    private var previewViewReference: WeakReference<CameraPreviewView>? = null

    // onOpenCamera compares the old and new values to decide whether the remembered flash mode
    // must be reset.
    private var cameraId: Int = 0

    // Null until onOpenCamera and again after onReleaseCamera; nearly every method checks it first
    // and returns quietly while it is null.
    private var cameraHolder: Camera? = null

    // Chosen by onSetPreviewSize; onSetTransform leaves the view untouched while it is still null.
    private var previewSize: Camera.Size? = null

    // The last surface size reported by the texture listener, reused by onOpenCamera when a camera
    // opens after the surface already exists.
    private var viewportWidth: Int = 0

    private var viewportHeight: Int = 0

    private var mediaRecorder: MediaRecorder? = null

    // Shared by photo and video: onPictureTaken stores the written image here, startRecording the
    // video target, and stopRecording clears it when the recording holds no data.
    private var lastFile: File? = null

    // Kept across a reopen of the same camera and reapplied by onOpenCamera; reset to AUTO when a
    // different cameraId opens.
    private var lastFlashMode = CameraController.FlashMode.AUTO

    // onAutoFocus clears this just before capture, because taking a picture stops the camera
    // preview, and onPictureTaken restarts the preview and sets it again.
    private val isPreviewRunning = AtomicBoolean()

    // Set only after MediaRecorder.start has returned, so the guards in startRecording and
    // stopRecording see a recorder that is really running.
    private val isRecordingVideo = AtomicBoolean()

    override val isRecording: Boolean
        get() = isRecordingVideo.get()

    // The focus mode follows the capture type; with no camera open setFocusMode drops the request,
    // and onOpenCamera does not reapply it.
    override var captureType = CameraController.CaptureType.PHOTO
        set(value) {
            field = value
            if (value == CameraController.CaptureType.VIDEO) {
                setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
            } else {
                setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
            }
        }

    // Probes the hardware on every read instead of looking at the open camera; a facing is listed
    // when getFirstCameraId finds at least one camera with it, back before front.
    override val cameraFacings: List<CameraController.Facing>
        get() {
            val facingList = ArrayList<CameraController.Facing>()
            if (getFirstCameraId(Camera.CameraInfo.CAMERA_FACING_BACK) > -1) {
                facingList.add(CameraController.Facing.BACK)
            }
            if (getFirstCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT) > -1) {
                facingList.add(CameraController.Facing.FRONT)
            }
            return facingList
        }

    override var cameraFacing: CameraController.Facing
        get() = if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            CameraController.Facing.BACK
        } else if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            CameraController.Facing.FRONT
        } else {
            CameraController.Facing.UNDEFINED
        }
        set(value) = openCamera(value)

    // Only AUTO, ON and OFF are reported; any other supported mode maps to UNDEFINED and is left
    // out. The list is empty when no camera is open, and holds whatever was gathered before a
    // failure while reading parameters.
    override val flashModes: List<CameraController.FlashMode>
        get() {
            val flashList = ArrayList<CameraController.FlashMode>()
            if (cameraHolder == null) {
                return flashList
            }
            try {
                val parameters = cameraHolder!!.parameters
                val flashModes = parameters.supportedFlashModes
                for (flashMode in flashModes) {
                    val mappedFlashMode = getFlashMode(flashMode)
                    if (mappedFlashMode != CameraController.FlashMode.UNDEFINED) {
                        flashList.add(mappedFlashMode)
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "getFlashModes(): exception while setting parameters")
            }
            return flashList
        }

    override var flashMode: CameraController.FlashMode
        get() {
            // Reads the mode back from the camera on each call, so a mode outside the three mapped
            // ones reads as UNDEFINED.
            return if (cameraHolder == null) {
                CameraController.FlashMode.UNDEFINED
            } else {
                try {
                    val parameters = cameraHolder!!.parameters
                    val flashMode = parameters.flashMode
                    getFlashMode(flashMode)
                } catch (e: Exception) {
                    Timber.e(e, "getFlashMode(): exception while setting parameters")
                    CameraController.FlashMode.UNDEFINED
                }
            }
        }
        set(value) {
            // With no camera open the first line throws and the catch only logs, so lastFlashMode
            // keeps its old value; UNDEFINED leaves the parameters as they are but is still
            // stored.
            try {
                val parameters = cameraHolder!!.parameters
                if (value == CameraController.FlashMode.AUTO) {
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_AUTO
                } else if (value == CameraController.FlashMode.ON) {
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_ON
                } else if (value == CameraController.FlashMode.OFF) {
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
                }
                lastFlashMode = value
                cameraHolder!!.parameters = parameters
            } catch (e: Exception) {
                Timber.e(e, "setFlashMode(): exception while setting parameters")
            }
        }

    override var zoom: Int
        get() {
            return if (cameraHolder != null) {
                try {
                    val parameters = cameraHolder!!.parameters
                    parameters.zoom
                } catch (e: Exception) {
                    Timber.e(e, "getZoom(): exception while getting parameters")
                    0
                }
            } else {
                0
            }
        }
        set(value) {
            if (cameraHolder == null) {
                return
            }
            try {
                val parameters = cameraHolder!!.parameters
                // The request is clamped into 0..maxZoom: with maxZoom 30, a value of 35 becomes
                // 30 and -2 becomes 0.
                val zoom = MathUtils.clamp(value.toFloat(), 0f, parameters.maxZoom.toFloat()).toInt()
                parameters.zoom = zoom
                cameraHolder!!.parameters = parameters
            } catch (e: Exception) {
                Timber.e(e, "setZoom(): exception while setting parameters")
            }
        }

    override fun openCamera(facing: CameraController.Facing) {
        Timber.d("openCamera()")
        // The lock orders this hand-off against other requests to handlerThread; cameraHolder and
        // cameraId change later, in onOpenCamera.
        synchronized(cameraLock) {
            handlerThread.openCamera(facing)
        }
    }

    override fun releaseCamera() {
        Timber.d("releaseCamera()")
        // The listener comes off first, so surface callbacks stop reaching this controller before
        // the camera is let go.
        removeListener()
        synchronized(cameraLock) {
            handlerThread.releaseCamera()
        }
    }

    override fun setPreviewView(view: CameraPreviewView?) {
        synchronized(cameraLock) {
            Timber.d("setPreviewView()")
            // Detaches from the current view while previewView still points at it, before the
            // reference is replaced.
            removeListener()

            if (previewViewReference != null) {
                Timber.d("setPreviewView(): clear old reference")
                previewViewReference!!.clear()
                previewViewReference = null
            }
            // A null view gives a reference to null, so previewView then reads null and
            // setupListener does nothing.
            previewViewReference = WeakReference(view)

            // A surface that already exists gets no onSurfaceTextureAvailable for a listener set
            // afterwards, so the preview is started here instead.
            if (view != null && view.isAvailable) {
                setCameraPreview(false)
            }
            setupListener()
        }
    }

    override fun flipCameraFacing() {
        // Anything other than BACK, including UNDEFINED, flips to BACK.
        cameraFacing = if (cameraFacing == CameraController.Facing.BACK) {
            CameraController.Facing.FRONT
        } else {
            CameraController.Facing.BACK
        }
    }

    // Cycles AUTO to ON to OFF and back to AUTO; an UNDEFINED mode, as with no camera open, is
    // written back unchanged and returned.
    override fun switchFlashMode(): CameraController.FlashMode {
        var flashMode = this.flashMode
        if (flashMode == CameraController.FlashMode.AUTO) {
            flashMode = CameraController.FlashMode.ON
        } else if (flashMode == CameraController.FlashMode.ON) {
            flashMode = CameraController.FlashMode.OFF
        } else if (flashMode == CameraController.FlashMode.OFF) {
            flashMode = CameraController.FlashMode.AUTO
        }
        this.flashMode = flashMode
        return flashMode
    }

    override fun startRecording() {
        if (isRecording) {
            return
        }
        val context = contextReference.get()
        if (context == null) {
            Timber.w("startRecording(): Failed to save image. Context is null")
            return
        }
        mediaRecorder = MediaRecorder()
        // MediaRecorder can only take the camera once it is unlocked, so each early exit below
        // locks it again.
        cameraHolder!!.unlock()

        mediaRecorder!!.setCamera(cameraHolder)
        mediaRecorder!!.setVideoSource(MediaRecorder.VideoSource.CAMERA)
        mediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)

        val profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P)
        mediaRecorder!!.setProfile(profile)

        mediaRecorder!!.setOrientationHint(90)

        // The output file is created only after the recorder is configured; if creation fails, the
        // recorder is released and the camera relocked before returning.
        lastFile = CameraUtils.createVideoFile(context)
        if (lastFile == null) {
            Timber.w("startRecording(): Failed to create file")
            mediaRecorder!!.release()
            cameraHolder!!.lock()
            return
        }
        mediaRecorder!!.setOutputFile(lastFile!!.absolutePath)
        // Any info notice from the recorder ends the recording through onInfo.
        mediaRecorder!!.setOnInfoListener(this)

        try {
            mediaRecorder!!.prepare()
        } catch (e: IOException) {
            Timber.e(e, "Failed to start recorder")
            stopRecording()
            // Not recording yet, so stopRecording leaves the recorder and the camera to this path.
            mediaRecorder!!.release()
            cameraHolder!!.lock()
            return
        }

        // The event is posted and the flag set only after start has returned, so the guards treat
        // a recorder that never started as not recording.
        mediaRecorder!!.start()
        RxBus.post(RecordStateEvent(true))
        isRecordingVideo.set(true)
    }

    override fun stopRecording() {
        if (!isRecording) {
            return
        }
        // The listener is cleared first, since isRecording stays true until the end of this method
        // and an onInfo arriving during stop would call back in here.
        mediaRecorder!!.setOnInfoListener(null)
        try {
            mediaRecorder!!.stop()
        } catch (e: RuntimeException) {
            // No data was recorded (stopped right after start): the file is not a valid video.
            Timber.e(e, "stopRecording(): nothing was recorded")
            lastFile?.delete()
            lastFile = null
        }
        // Released in both outcomes; the flag is cleared only after the recorder is gone.
        mediaRecorder!!.release()
        isRecordingVideo.set(false)
        // A MediaTakenEvent goes out only when a file was kept, while RecordStateEvent(false)
        // always follows.
        if (lastFile != null) {
            RxBus.post(MediaTakenEvent(lastFile!!.absolutePath))
        }
        RxBus.post(RecordStateEvent(false))
    }

    override fun takePicture() {
        Timber.d("takePicture()")
        if (cameraHolder == null) {
            Timber.w("takePicture() : camera is null")
            return
        }

        try {
            // The capture itself happens in onAutoFocus, because this instance is the focus
            // callback; if autoFocus throws, no picture is taken.
            cameraHolder!!.autoFocus(this)
        } catch (e: Exception) {
            Timber.e(e, "takePicture(): Failed to auto focus")
        }

    }

    override fun autoFocus() {
        Timber.d("autoFocus()")
        if (cameraHolder == null) {
            Timber.d("autoFocus(): camera is null")
            return
        }
        try {
            // With a null callback the camera focuses but nothing follows, so no picture is taken.
            cameraHolder!!.autoFocus(null)
        } catch (e: Exception) {
            Timber.e(e, "autoFocus(): Failed to auto focus")
        }

    }

    override fun cancelAutoFocus() {
        Timber.d("cancelAutoFocus()")
        if (cameraHolder == null) {
            Timber.d("cancelAutoFocus(): camera is null")
            return
        }
        try {
            cameraHolder!!.cancelAutoFocus()
        } catch (e: Exception) {
            Timber.e(e, "cancelAutoFocus(): Failed to auto focus")
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        Timber.d("onSurfaceTextureAvailable()")
        viewportWidth = width
        viewportHeight = height
        // With a camera already open, the preview size is computed right here on the calling
        // thread rather than through handlerThread, and then the preview is restarted.
        if (cameraHolder != null) {
            onSetPreviewSize(viewportWidth, viewportHeight)
            setCameraPreview(false)
        } else {
            Timber.d("onSurfaceTextureAvailable(): camera is null")
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        Timber.d("onSurfaceTextureSizeChanged()")
        viewportWidth = width
        viewportHeight = height
        if (cameraHolder != null) {
            // A known previewSize needs only the view transform recomputed for the new size;
            // otherwise the full size selection runs.
            if (previewSize != null) {
                setTransform(viewportWidth, viewportHeight)
            } else {
                setPreviewSize(viewportWidth, viewportHeight)
            }
        } else {
            Timber.d("onSurfaceTextureSizeChanged(): camera is null")
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        Timber.d("onSurfaceTextureDestroyed()")
        if (cameraHolder != null) {
            // Stops the preview without reattaching it; returning true lets the TextureView
            // release the SurfaceTexture itself.
            setCameraPreview(true)
        } else {
            Timber.d("onSurfaceTextureDestroyed(): camera is null")
        }
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        // empty
    }

    override fun onPictureTaken(data: ByteArray, camera: Camera) {
        val context = contextReference.get()
        if (context == null) {
            Timber.w("onPictureTaken(): Failed to save image. Context is null")
            return
        }

        // writeImage may return null; the preview is still restarted, but no event is posted.
        lastFile = CameraUtils.writeImage(context, data)

        try {
            camera.cancelAutoFocus()
        } catch (e: Exception) {
            Timber.e(e, "onPictureTaken(): Failed to cancel auto focus")
        }

        // onAutoFocus cleared this flag before capture, so in the normal path this restarts the
        // preview that capture stopped.
        if (!isPreviewRunning.get()) {
            camera.startPreview()
            isPreviewRunning.set(true)
        }
        if (lastFile != null) {
            RxBus.post(MediaTakenEvent(lastFile!!.absolutePath))
        }
    }

    override fun onAutoFocus(success: Boolean, camera: Camera) {
        isPreviewRunning.set(false)
        // The capture goes ahead whether focus succeeded or not, and only the JPEG callback is
        // given, no shutter or raw callback.
        camera.takePicture(null, null, this)
    }

    override fun onInfo(mr: MediaRecorder, what: Int, extra: Int) {
        // Every info code ends the recording, whatever what and extra hold.
        stopRecording()
    }

    internal fun onOpenCamera(id: Int, openedCamera: Camera?) {
        Timber.d("onOpenCamera()")
        // Switching to a different camera forgets the previous flash choice; reopening the same
        // one keeps it.
        if (cameraId != id) {
            lastFlashMode = CameraController.FlashMode.AUTO
        }
        cameraId = id
        cameraHolder = openedCamera
        // The picture size goes through handlerThread, whereas the flash mode just below is
        // written directly, with failures only logged.
        setPictureSize(CameraController.DEFAULT_IMAGE_WIDTH, CameraController.DEFAULT_IMAGE_HEIGHT)
        flashMode = lastFlashMode

        val view = previewView
        // The preview is sized from the stored viewport and started only when the view's surface
        // already exists; otherwise onSurfaceTextureAvailable does it later.
        if (view != null && view.isAvailable) {
            setPreviewSize(viewportWidth, viewportHeight)
            setCameraPreview(false)
        } else {
            Timber.d("onOpenCamera(): preview view is null")
        }
    }

    internal fun onReleaseCamera() {
        Timber.d("onReleaseCamera()")
        // A second call finds cameraHolder null and does nothing.
        if (cameraHolder != null) {
            cameraHolder!!.release()
            cameraHolder = null
            Timber.d("onReleaseCamera(): camera released")
        }
    }

    // Forwards to handlerThread; release true asks only for the preview to stop.
    internal fun setCameraPreview(release: Boolean) {
        Timber.d("setCameraPreview() called")
        if (cameraHolder == null) {
            Timber.w("setCameraPreview(): camera is null")
            return
        }
        synchronized(cameraLock) {
            handlerThread.setCameraPreview(release)
        }
    }

    internal fun onSetCameraPreview(release: Boolean) {
        Timber.d("onSetCameraPreview() called")
        if (cameraHolder == null) {
            Timber.w("onSetCameraPreview(): camera is null")
            return
        }

        // A running preview is always stopped first; with release true that stop is all this
        // method does.
        if (isPreviewRunning.get()) {
            Timber.d("onSetCameraPreview(): stopping preview")
            cameraHolder!!.stopPreview()
            isPreviewRunning.set(false)
        } else {
            Timber.d("onSetCameraPreview(): preview already stopped")
        }

        if (release) {
            return
        }

        val view = previewView
        if (view == null) {
            Timber.d("onSetCameraPreview(): preview view is null")
            return
        }

        if (view.isAvailable) {
            try {
                // A null texture returns quietly, leaving the preview stopped and the flag false.
                val surfaceTexture = view.surfaceTexture ?: return
                Timber.d("onSetCameraPreview(): setting preview texture")
                cameraHolder!!.setPreviewTexture(surfaceTexture)
                Timber.d("onSetCameraPreview(): starting preview")
                cameraHolder!!.startPreview()
                isPreviewRunning.set(true)
            } catch (e: Exception) {
                Timber.e(e, "onSetCameraPreview(): exception while starting preview")
            }
        } else {
            Timber.w("onSetCameraPreview(): holder is null")
        }
    }

    internal fun onSetPreviewSize(width: Int, height: Int) {
        Timber.d("onSetPreviewSize()")
        if (cameraHolder == null) {
            Timber.w("onSetPreviewSize(): camera is null")
            return
        }

        Timber.d("onSetPreviewSize() called")
        val context = contextReference.get()
        if (context == null) {
            Timber.w("onSetPreviewSize(): context is null")
            return
        }

        var cameraParameters: Camera.Parameters? = null
        try {
            cameraParameters = cameraHolder!!.parameters
        } catch (e: Exception) {
            Timber.e(e, "onSetPreviewSize(): exception while getting parameters")
        }

        if (cameraParameters == null) {
            Timber.w("onSetPreviewSize(): parameters is null")
            return
        }
        val viewSize = CameraUtils.getDisplaySize(context)
        var viewWidth = viewSize.x
        var viewHeight = viewSize.y
        val displayRotation = CameraUtils.getDisplayRotation(context)
        val sensorOrientation = CameraV1Utils.getSensorOrientation(cameraId)
        // When CameraUtils.isDimensionSwapped reports true, both the requested size and the
        // display size are swapped before matching; a 1080x1920 surface request is then matched as
        // 1920x1080.
        val swappedDimensions = CameraUtils.isDimensionSwapped(displayRotation, sensorOrientation)
        var rotatedPreviewWidth: Int = width
        var rotatedPreviewHeight: Int = height
        if (swappedDimensions) {
            rotatedPreviewWidth = height
            rotatedPreviewHeight = width
            viewWidth = viewSize.y
            viewHeight = viewSize.x
        }
        val cameraSizes = cameraParameters.supportedPreviewSizes
        // Collections.max needs a non-empty list of supported sizes; the maximum under
        // AreaComparator is passed to the matcher alongside the requested and display sizes.
        val maxPreviewSize = Collections.max(cameraSizes, AreaComparator())
        previewSize = CameraV1Utils.getClosestPreviewSize(cameraSizes, maxPreviewSize, rotatedPreviewWidth, rotatedPreviewHeight, viewWidth, viewHeight)
        val view = previewView
        if (view != null) {
            val resources = context.resources
            // In landscape the view gets the preview's own width and height; otherwise the two are
            // swapped, so a 1280x720 preview gives the view 720 by 1280.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                view.setAspectRatio(previewSize!!.width, previewSize!!.height)
            } else {
                view.setAspectRatio(previewSize!!.height, previewSize!!.width)
            }
        }
        // The new size is set on the parameter object first, but the camera receives it only after
        // onSetTransform has used the updated previewSize.
        cameraParameters.setPreviewSize(previewSize!!.width, previewSize!!.height)
        onSetTransform(width, height)

        try {
            cameraHolder!!.parameters = cameraParameters
        } catch (e: Exception) {
            Timber.e(e, "onSetPreviewSize(): exception while setting parameters")
        }

        // Display orientation is set after the parameters, and a failure in either step is only
        // logged, so the other one still runs.
        val rotation = CameraV1Utils.getDisplayOrientation(context, cameraId)
        try {
            cameraHolder!!.setDisplayOrientation(rotation)
        } catch (e: Exception) {
            Timber.e(e, "onSetPreviewSize(): exception while setting display orientation")
        }
    }

    // Returns the lowest camera index with the given facing, or -1; with no cameras, size is -1
    // and the loop never runs.
    internal fun getFirstCameraId(facing: Int): Int {
        val number = Camera.getNumberOfCameras()
        val info = Camera.CameraInfo()
        var i = 0
        val size = number - 1
        while (i <= size) {
            Camera.getCameraInfo(i, info)
            if (info.facing == facing) {
                return i
            }
            i++
        }
        return -1
    }

    internal fun onSetTransform(width: Int, height: Int) {
        Timber.d("onSetTransform()")
        if (cameraHolder == null) {
            Timber.w("onSetTransform(): camera is null")
            return
        }

        val view = previewView ?: return
        val context = contextReference.get() ?: return
        if (previewSize == null) {
            return
        }

        // For ROTATION_0 the matrix stays identity, and for ROTATION_180 it only turns the image
        // about the view centre.
        val rotation = CameraUtils.getDisplayRotation(context)
        val matrix = Matrix()
        val viewRect = RectF(0F, 0F, width.toFloat(), height.toFloat())
        // The buffer rectangle uses the preview height as its width and the preview width as its
        // height.
        val bufferRect = RectF(0F, 0F, previewSize!!.height.toFloat(), previewSize!!.width.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()

        // For 90 or 270 the buffer is centred on the view, mapped onto it, scaled to cover it and
        // turned; a 1280x720 preview in a 1000x600 view scales by max(720/600, 1280/1000) = 1.28.
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            val scale = Math.max(
            previewSize!!.height / height.toFloat(),
            previewSize!!.width / width.toFloat())
            matrix.postScale(scale, scale, centerX, centerY)
            // With ROTATION_90 (1) this turns by 90*(1-2) = -90 degrees, and with ROTATION_270 (3)
            // by 90 degrees.
            matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180f, centerX, centerY);
        }
        view.setTransform(matrix)
    }

    internal fun onSetPictureSize(width: Int, height: Int) {
        Timber.d("onSetPictureSize()")
        if (cameraHolder == null) {
            Timber.w("onSetPictureSize(): camera is null")
            return
        }

        val cameraParameters = cameraHolder!!.parameters
        val cameraSizes = cameraParameters.supportedPictureSizes
        // Takes the supported size that CameraV1Utils.getClosestSize picks for the request; the
        // rotation set below is a fixed 90 degrees.
        val pictureSize = CameraV1Utils.getClosestSize(cameraSizes, width, height)
        cameraParameters.setPictureSize(pictureSize.width, pictureSize.height)
        cameraParameters.setRotation(90)

        try {
            cameraHolder!!.parameters = cameraParameters
        } catch (e: Exception) {
            Timber.e(e, "onSetPictureSize(): exception while setting picture size")
        }

    }

    internal fun onSetFocusMode(focusMode: String) {
        Timber.d("onSetFocusMode()")
        if (cameraHolder == null) {
            Timber.w("onSetFocusMode(): camera is null")
            return
        }

        val parameters = cameraHolder!!.parameters
        // An unsupported mode is skipped, but the parameters are still written back.
        if (parameters.supportedFocusModes.contains(focusMode)) {
            parameters.focusMode = focusMode
        }
        try {
            cameraHolder!!.parameters = parameters
        } catch (e: Exception) {
            Timber.e(e, "onSetFocusMode(): exception while setting focus mode")
        }

    }

    // Maps the camera's parameter strings onto the controller's enum; any other string becomes
    // UNDEFINED, which flashModes filters out.
    private fun getFlashMode(flashMode: String): CameraController.FlashMode {
        when (flashMode) {
            Camera.Parameters.FLASH_MODE_AUTO -> return CameraController.FlashMode.AUTO
            Camera.Parameters.FLASH_MODE_ON -> return CameraController.FlashMode.ON
            Camera.Parameters.FLASH_MODE_OFF -> return CameraController.FlashMode.OFF
            else -> return CameraController.FlashMode.UNDEFINED
        }
    }

    private fun setupListener() {
        Timber.d("setupListener()")
        val view = previewView
        if (view == null) {
            Timber.d("setupListener(): preview view is null")
            return
        }
        Timber.d("setupListener(): setting listener")
        // Surface availability, resize and destroy events from this view now reach this
        // controller.
        view.surfaceTextureListener = this
    }

    private fun removeListener() {
        Timber.d("removeListener()")
        val view = previewView
        if (view == null) {
            Timber.d("removeListener(): preview view is null")
            return
        }
        Timber.d("removeListener(): removing listener")
        // Called before the view reference changes and before release, so a departing view stops
        // sending events here.
        view.surfaceTextureListener = null
    }

    private fun setPreviewSize(width: Int, height: Int) {
        Timber.d("setPreviewSize() called")
        // This wrapper and the ones below drop a request when no camera is open instead of
        // queueing it for later.
        if (cameraHolder == null) {
            Timber.w("setPreviewSize(): camera is null")
            return
        }
        synchronized(cameraLock) {
            handlerThread.setPreviewSize(width, height)
        }
    }

    private fun setTransform(width: Int, height: Int) {
        Timber.d("setTransform() called")
        if (cameraHolder == null) {
            Timber.w("setTransform(): camera is null")
            return
        }
        synchronized(cameraLock) {
            handlerThread.setTransform(width, height)
        }
    }

    private fun setPictureSize(width: Int, height: Int) {
        Timber.d("setPictureSize() called")
        if (cameraHolder == null) {
            Timber.w("setPictureSize(): camera is null")
            return
        }
        synchronized(cameraLock) {
            handlerThread.setPictureSize(width, height)
        }
    }

    // Reads through the weak reference, so callers must cope with null even after setPreviewView
    // was given a view.
    private val previewView: CameraPreviewView?
        get() = if (previewViewReference != null) previewViewReference!!.get() else null

    private fun setFocusMode(focusMode: String) {
        Timber.d("setFocusMode() called")
        if (cameraHolder == null) {
            Timber.w("setFocusMode(): camera is null")
            return
        }
        synchronized(cameraLock) {
            handlerThread.setFocusMode(focusMode)
        }
    }

    init {
        contextReference = WeakReference(context)
        // handlerThread receives this instance while construction is still under way.
        handlerThread = CameraHandlerThread(this)
    }
}
