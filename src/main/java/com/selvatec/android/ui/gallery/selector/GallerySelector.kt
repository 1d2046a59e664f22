package com.selvatec.android.ui.gallery.selector

import android.content.res.TypedArray

import com.selvatec.android.ui.gallery.GalleryConfig
import com.selvatec.android.ui.gallery.MediaItem

/**
 * Keeps the items picked in the gallery. Subclasses decide how a tap changes the selection.
 */
abstract class GallerySelector(
    val galleryConfig: GalleryConfig,
    val selectedItems: MutableList<MediaItem>,
    val updateObserver: UpdateObserver?
) {

    /**
     * Icons shown on selected cells, indexed by the item's selectedPosition.
     */
    abstract val selectionIconsList: TypedArray

    /**
     * Selects or deselects the tapped item; the listener gets every item whose cell must be redrawn.
     */
    abstract fun processMediaItem(mediaItem: MediaItem, listener: UpdateListener)

    /**
     * Told whenever the selection changes (e.g. to show or hide Next).
     */
    interface UpdateObserver {
        fun itemsDataChanged()
    }
}

interface UpdateListener {
    fun itemsDataUpdated(items: List<MediaItem>)
}
