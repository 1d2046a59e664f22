/*
 * Keeps at most one video selected: tapping an unselected item makes it the only selection and
 * clears the flags of earlier ones, while tapping a selected item deselects it. Each tap then
 * notifies the optional observer and hands the changed items to the listener.
 */
package com.selvatec.android.ui.gallery.selector

import android.content.Context
import android.content.res.TypedArray
import com.the8app.sdk.R
import com.selvatec.android.ui.gallery.GalleryConfig
import com.selvatec.android.ui.gallery.MediaItem

class VideoGallerySelector(
    context: Context,
    galleryConfig: GalleryConfig,
    selectedItems: MutableList<MediaItem>,
    updateObserver: GallerySelector.UpdateObserver?
) : GallerySelector(galleryConfig, selectedItems, updateObserver) {

    /**
     * Built on first access, not when the selector is constructed.
     */
    override val selectionIconsList: TypedArray by lazy {
        context.resources.obtainTypedArray(R.array.photo_selection_icon_one)
    }

    override fun processMediaItem(mediaItem: MediaItem, listener: UpdateListener) {

        val updateList = mutableListOf<MediaItem>()

        // Only one video can be selected: selecting a new one replaces the previous selection
        if (mediaItem.selectedPosition < 0) {
            // Position 0 because the new item will be the only entry in selectedItems.
            mediaItem.selectedPosition = 0
            mediaItem.isSelected = true

            selectedItems.forEach { item ->
                item.selectedPosition = -1
                item.isSelected = false
            }

            // Previous items go in before the list is cleared so their views also refresh; with A
            // selected and B tapped, updateList is [A, B].
            updateList.addAll(selectedItems)
            updateList.add(mediaItem)

            selectedItems.clear()
            selectedItems.add(mediaItem)
        } else {
            mediaItem.selectedPosition = -1
            mediaItem.isSelected = false

            updateList.add(mediaItem)
            // Clearing is enough, since the selecting branch leaves at most this one item in the
            // list.
            selectedItems.clear()
        }

        updateObserver?.itemsDataChanged()
        listener.itemsDataUpdated(updateList)
    }
}
