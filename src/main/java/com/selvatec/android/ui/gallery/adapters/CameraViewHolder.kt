/*
 * Grid cell holding the live camera preview, with an overlay icon that shows whether the tile
 * captures a photo or a video.
 */
package com.selvatec.android.ui.gallery.adapters

import android.content.res.TypedArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.the8app.sdk.R
import com.selvatec.android.ui.camera.CameraPreviewView
import com.selvatec.android.ui.gallery.MediaItem
import com.selvatec.android.ui.gallery.MediaItemType

class CameraViewHolder(itemView: View, gridItemSize: Int) : MediaViewHolder(itemView) {

    val previewView: CameraPreviewView by lazy {
        itemView.findViewById<CameraPreviewView>(R.id.camera_view)
    }

    val overlayContainer: FrameLayout by lazy {
        itemView.findViewById<FrameLayout>(R.id.overlay_container)
    }

    val overlayView: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.overlay_icon)
    }

    init {
        // The square size is set in code at construction, replacing whatever layout params the
        // inflated view carried.
        itemView.layoutParams = FrameLayout.LayoutParams(gridItemSize, gridItemSize)
    }

    override fun bindData(mediaItem: MediaItem, selectionIcons: TypedArray?) {
        // Every type other than TYPE_CAMERA_PHOTO falls through to the video icon.
        val iconRes = if (mediaItem.type == MediaItemType.TYPE_CAMERA_PHOTO) {
            R.drawable.ic_camera_photo
        } else {
            R.drawable.ic_camera_video
        }
        overlayView.setImageResource(iconRes)
    }
}
