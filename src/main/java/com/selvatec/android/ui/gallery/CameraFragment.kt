/*
 * Fragment that shows a live camera preview with capture, flash, flip and cancel controls, handing
 * every camera operation to the controller from Interactors. The capture type comes from the
 * arguments in onCreate, defaulting to PHOTO, and is pushed into the controller in onViewCreated.
 * The camera is opened and bound to the preview in onResume, then released in onPause after any
 * running video recording is stopped. Touches on the preview go to a scale detector, where a pinch
 * zooms, and to a gesture detector, where a tap autofocuses. Bus events for taken media and
 * recording state refresh the rounded thumbnail and swap the controls for a timer while recording.
 */
package com.selvatec.android.ui.gallery

import android.app.Fragment
import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.events.MediaTakenEvent
import com.selvatec.android.events.RecordStateEvent
import com.selvatec.android.events.RxBusSubscriber
import com.selvatec.android.ui.camera.CameraController
import com.selvatec.android.ui.camera.CameraPreviewView
import com.selvatec.android.ui.camera.CameraUtils
import com.selvatec.android.ui.imageTransformation.editor.PreviewTransformation

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.SimpleTimeZone

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class CameraFragment : Fragment(), Chronometer.OnChronometerTickListener, RequestListener<String, Bitmap>, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {

    lateinit var flashButton: ImageView

    lateinit var flipButton: ImageView

    lateinit var captureButton: ImageView

    lateinit var cancelButton: ImageView

    lateinit var controlsContainer: RelativeLayout

    lateinit var lastImage: ImageView

    lateinit var timerText: Chronometer

    lateinit var previewView: CameraPreviewView

    /**
     * Camera state such as facing, flash mode, zoom and recording lives in this controller rather
     * than in the fragment, so it is what survives between onPause and onResume.
     */
    protected var cameraController = Interactors.cameraController

    protected var rxBusSubscriber: RxBusSubscriber = RxBusSubscriber()

    protected var captureType: CameraController.CaptureType? = null

    private var scaleGestureDetector: ScaleGestureDetector? = null

    private var gestureDetector: GestureDetector? = null

    /**
     * Path of the thumbnail now shown, so the same file reported again (for example by onResume
     * after a MediaTakenEvent) is not reloaded.
     */
    private var lastFilePath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are set by newInstance.
        if (arguments != null) {
            captureType = arguments.getSerializable(CameraActivity.CAPTURE_TYPE) as CameraController.CaptureType
        }

        if (captureType == null) {
            captureType = CameraController.CaptureType.PHOTO
        }

        // Both detectors are created here, and onPreviewTouch dereferences them with !!, so
        // touches must not be routed before onCreate.
        scaleGestureDetector = ScaleGestureDetector(activity, this)
        gestureDetector = GestureDetector(activity, this)
    }

    override fun onDetach() {
        rxBusSubscriber.unsubscribe()
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_camera, container, false)

        timerText = view.findViewById<Chronometer>(R.id.timer_text)
        lastImage = view.findViewById<ImageView>(R.id.last_image)
        flashButton = view.findViewById<ImageView>(R.id.flash_button)
        flipButton = view.findViewById<ImageView>(R.id.flip_button)
        captureButton = view.findViewById<ImageView>(R.id.capture_button)
        cancelButton = view.findViewById<ImageView>(R.id.cancel_button)
        controlsContainer = view.findViewById<RelativeLayout>(R.id.controls_container)
        previewView = view.findViewById<CameraPreviewView>(R.id.camera_view)

        view.findViewById<ImageView>(R.id.last_image).setOnClickListener { _ -> onLastImageClick() }
        view.findViewById<ImageView>(R.id.capture_button).setOnClickListener { _ -> onCaptureClick() }
        view.findViewById<ImageView>(R.id.flash_button).setOnClickListener { _ -> onFlashClick() }
        view.findViewById<ImageView>(R.id.flip_button).setOnClickListener { _ -> onFlipClick() }
        view.findViewById<ImageView>(R.id.cancel_button).setOnClickListener { _-> onCancelClick() }
        view.findViewById<CameraPreviewView>(R.id.camera_view).setOnTouchListener { v, event -> onPreviewTouch(v, event) }

        // Register to RxBus
        rxBusSubscriber.subscribe(MediaTakenEvent::class) { e -> onMediaTaken(e) }
        rxBusSubscriber.subscribe(RecordStateEvent::class) { e -> onRecordState(e) }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The controller's copy of the capture type is what onCaptureClick and onPause test, and
        // it is set here before onResume opens the camera.
        cameraController.captureType = captureType!!

        // Setup capture button based on type
        when (captureType!!) {
            CameraController.CaptureType.PHOTO -> captureButton.setImageResource(R.drawable.ic_camera_photo_big)
            CameraController.CaptureType.VIDEO -> captureButton.setImageResource(R.drawable.ic_camera_video_big)
        }
    }

    override fun onResume() {
        super.onResume()
        // The tick listener is only attached between onResume and onPause, which clears it.
        timerText.setOnChronometerTickListener(this@CameraFragment)

        val facing = cameraController.cameraFacing
        // Reopens with the facing the controller already holds, so a flip made before pausing is
        // kept.
        cameraController.openCamera(facing)

        cameraController.setPreviewView(previewView)
        setFlashMode(cameraController.flashMode)

        // Set last taken image as preview
        val lastFile = CameraUtils.getLastModifiedFile(activity)
        if (lastFile != null) {
            onMediaTaken(lastFile.absolutePath)
        } else {
            Glide.clear(lastImage)
        }
    }

    override fun onPause() {
        super.onPause()

        // An active recording is stopped before the camera is released, and the timer is hidden
        // because no stop event is awaited here.
        if (cameraController.captureType == CameraController.CaptureType.VIDEO && cameraController.isRecording) {
            cameraController.stopRecording()
            timerText.visibility = View.INVISIBLE
        }

        cameraController.releaseCamera()
        cameraController.setPreviewView(null)
        timerText.setOnChronometerTickListener(null)
    }

    override fun onChronometerTick(chronometer: Chronometer) {
        // Elapsed milliseconds since the base are formatted as a clock time in a zero-offset zone
        // so the local offset does not shift it: 65000 ms shows as 00:01:05.
        val elapsedTime = SystemClock.elapsedRealtime() - chronometer.base
        dateFormat.setTimeZone(timeZone)
        chronometer.text = dateFormat.format(elapsedTime)
    }

    // OnScaleListeners

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // A factor above 1 is added to the zoom as is, and one below 1 is negated first. A factor
        // of exactly 1 returns false, so the detector keeps accumulating until a real change.
        var scaleFactor = detector.getScaleFactor()
        if (!(scaleFactor > 1)) {
            if (scaleFactor < 1) {
                scaleFactor = -scaleFactor
            } else {
                return false
            }
        }

        // toInt truncates toward zero: zoom 5 with factor 1.05 gives 6.05, so 6, and zoom 5 with
        // factor 0.95 gives 4.05, so 4.
        cameraController.zoom =  (cameraController.zoom + scaleFactor).toInt()
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        // Autofocus is suspended during a pinch and restarted in onScaleEnd.
        cameraController.cancelAutoFocus()
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        cameraController.autoFocus()
    }

    // OnGestureListeners

    override fun onDown(e: MotionEvent) = false

    override fun onShowPress(e: MotionEvent) {}

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // The tap position is not passed on, so focus is not tied to where the user tapped.
        cameraController.autoFocus()
        return true
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float) = false

    override fun onLongPress(e: MotionEvent) {}

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float) = false

    // Handler methods

    fun onCancelClick() {
        activity.finish()
    }

    fun onFlipClick() {
        cameraController.flipCameraFacing()
    }

    fun onFlashClick() {
        setFlashMode(cameraController.switchFlashMode())
    }

    fun onCaptureClick() {
        // In photo mode every press takes a picture, and in video mode it toggles recording. The
        // timer and control changes arrive later through RecordStateEvent.
        if (cameraController.captureType == CameraController.CaptureType.PHOTO) {
            cameraController.takePicture()
        } else if (cameraController.isRecording) {
            cameraController.stopRecording()
        } else {
            cameraController.startRecording()
        }
    }

    /**
     * Tapping the thumbnail closes the activity just as cancel does.
     */
    fun onLastImageClick() {
        activity.finish()
    }

    fun onPreviewTouch(view: View, event: MotionEvent): Boolean {
        // Both detectors always receive the event
        val scaleHandled = scaleGestureDetector!!.onTouchEvent(event)
        // The scale result is computed first so the short-circuiting || cannot skip it, and the
        // touch counts as consumed if either detector handled it.
        return gestureDetector!!.onTouchEvent(event) || scaleHandled
    }

    fun onRecordState(event: RecordStateEvent) {
        if (event.isStarted) {
            // Resetting the base makes the timer start from 00:00:00. The flip, flash, cancel and
            // thumbnail controls are hidden until recording stops.
            timerText.base = SystemClock.elapsedRealtime()
            timerText.start()
            timerText.visibility = View.VISIBLE

            cancelButton.visibility = View.INVISIBLE
            flipButton.visibility = View.INVISIBLE
            flashButton.visibility = View.INVISIBLE
            lastImage.visibility = View.INVISIBLE
        } else {
            timerText.stop()
            timerText.visibility = View.INVISIBLE

            cancelButton.visibility = View.VISIBLE
            flipButton.visibility = View.VISIBLE
            flashButton.visibility = View.VISIBLE
            lastImage.visibility = View.VISIBLE
        }
    }

    fun onMediaTaken(event : MediaTakenEvent) {
        onMediaTaken(event.filePath)
    }

    // Image loading handling

    private fun onMediaTaken(filePath: String) {
        // Empty paths and the path already displayed are ignored.
        if (TextUtils.isEmpty(filePath) || TextUtils.equals(lastFilePath, filePath)) {
            return
        }

        lastFilePath = filePath

        val activity = activity
        val res = activity.resources
        val flags = PreviewTransformation.FLAG_CROP_TO_CONTAINER_SIZE
        val thumbnailSize = res.getDimensionPixelSize(R.dimen.last_image_size)
        val radius = res.getDimensionPixelSize(R.dimen.last_image_corner_size)

        // Clearing first cancels any pending load into the same view.
        Glide.clear(lastImage)
        // The bitmap is cropped to a square of last_image_size pixels and then rounded with the
        // last_image_corner_size radius and zero margin.
        Glide.with(this).load(filePath).asBitmap().transform(
                PreviewTransformation(activity, thumbnailSize, thumbnailSize, flags),
                RoundedCornersTransformation(activity, radius, 0)
        )
        .listener(this)
        .into(lastImage)
    }

    /**
     * Returning true tells Glide the failure is handled, so the target is not given an error
     * result.
     */
    override fun onException(e: Exception?, model: String, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        return true
    }

    /**
     * Returning false lets Glide deliver the bitmap into lastImage as usual.
     */
    override fun onResourceReady(resource: Bitmap, model: String, target: Target<Bitmap>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
        return false
    }

    // Helper methods

    private fun setFlashMode(mode: CameraController.FlashMode) {
        // Any other FlashMode value leaves the current icon unchanged.
        when (mode) {
            CameraController.FlashMode.AUTO -> {
                flashButton.setImageResource(R.drawable.ic_camera_flash_auto)
            }
            CameraController.FlashMode.ON -> {
                flashButton.setImageResource(R.drawable.ic_camera_flash_on)
            }
            CameraController.FlashMode.OFF -> {
                flashButton.setImageResource(R.drawable.ic_camera_flash_off)
            }
            else -> {}
        }
    }

    companion object {

        /**
         * The format and zone are shared by all instances, and the zone is reapplied on each tick.
         */
        private val dateFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

        private val timeZone = SimpleTimeZone(0, "UTC")

        /**
         * Stores the capture type under CameraActivity.CAPTURE_TYPE, where onCreate reads it.
         */
        fun newInstance(captureType: CameraController.CaptureType): CameraFragment {
            val fragment = CameraFragment()
            val arguments = Bundle()
            arguments.putSerializable(CameraActivity.CAPTURE_TYPE, captureType)
            fragment.setArguments(arguments)
            return fragment
        }
    }
}
