package com.selvatec.android.ui.gallery.loaders

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

import com.selvatec.android.ui.gallery.GalleryConfig
import com.selvatec.android.ui.gallery.GalleryFilter
import com.selvatec.android.ui.gallery.MediaItem
import com.selvatec.android.ui.gallery.MediaItemType

/**
 * Reads the device's media of one kind from the media store: the folder ("bucket") filters and the
 * items of the current filter, newest first. The default filter stands for all folders.
 */
abstract class GalleryLoaderWorker(
    protected val galleryConfig: GalleryConfig,
    private val defaultFilter: GalleryFilter
) {

    private var currentFilter: GalleryFilter = defaultFilter

    protected abstract val contentUri: Uri

    protected abstract val mediaItemType: MediaItemType

    fun setGalleryFilter(galleryFilter: GalleryFilter) {
        currentFilter = galleryFilter
    }

    /**
     * The default filter first, then one filter per folder holding media, in order of newest media.
     */
    fun getGalleryFilters(context: Context): List<GalleryFilter> {
        val filters = arrayListOf(defaultFilter)
        val cursor = context.contentResolver.query(contentUri,
                arrayOf(BUCKET_ID, BUCKET_DISPLAY_NAME), null, null, SORT_ORDER) ?: return filters
        cursor.use {
            while (it.moveToNext()) {
                val bucketId = it.getString(0) ?: continue
                val filter = GalleryFilter(bucketId, it.getString(1) ?: "")
                if (!filters.contains(filter)) {
                    filters.add(filter)
                }
            }
        }
        return filters
    }

    /**
     * The media of the current filter, newest first; none when the media store cannot be read.
     */
    fun loadMediaItems(context: Context): List<MediaItem> {
        val items = ArrayList<MediaItem>()
        val allFolders = currentFilter == defaultFilter
        val cursor = context.contentResolver.query(contentUri,
                arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE),
                if (allFolders) null else "$BUCKET_ID = ?",
                if (allFolders) null else arrayOf(currentFilter.bucketId),
                SORT_ORDER) ?: return items
        cursor.use {
            while (it.moveToNext()) {
                val uri = ContentUris.withAppendedId(contentUri, it.getLong(0))
                items.add(MediaItem(mediaItemType, uri, it.getString(1), it.getString(2)))
            }
        }
        return items
    }

    companion object {
        // Images and videos name their folder columns alike.
        private const val BUCKET_ID = MediaStore.Images.ImageColumns.BUCKET_ID
        private const val BUCKET_DISPLAY_NAME = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
        private const val SORT_ORDER = MediaStore.MediaColumns.DATE_ADDED + " DESC"
    }
}
