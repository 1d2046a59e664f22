package com.selvatec.android.ui.gallery

import android.net.Uri
import android.text.TextUtils

import java.io.File

/**
 * One cell of the gallery grid: a photo or video from the device's media store, or the camera cell
 * (a camera type, with no uri or file).
 */
class MediaItem(
    val type: MediaItemType,
    val uri: Uri?,
    var filePath: String?,
    val mimeType: String?
) {
    /**
     * Index in the selection (and in the selector's icon list), -1 while not selected.
     */
    var selectedPosition = -1
    var isSelected = false

    /**
     * True when the media is a readable file on this device, so it can be copied directly.
     */
    fun isLocal(): Boolean = !TextUtils.isEmpty(filePath) && File(filePath!!).canRead()
}
