/*
 * Serializable settings for the gallery: the media type, a mode of SELECT (0) or AVATAR (1), a
 * selection cap and whether the camera is offered.
 */
package com.selvatec.android.ui.gallery

import java.io.Serializable

class GalleryConfig(
    var type: MediaItemType? = MediaItemType.TYPE_CAMERA_PHOTO,
    var mode: Int = SELECT,
    var maxSelectionCount: Int = 0,
    var cameraEnabled: Boolean = true
) : Serializable {
    companion object {
        val GALLERY_CONFIG_EXTRAS = "GalleryConfig"

        val SELECT = 0
        val AVATAR = 1

        val GRID_SIZE = 3
    }
}
