/*
 * Points the shared media loader at the device's photos and tags each loaded item as a photo.
 */
package com.selvatec.android.ui.gallery.loaders

import android.net.Uri
import android.provider.MediaStore

import com.selvatec.android.ui.gallery.GalleryConfig
import com.selvatec.android.ui.gallery.GalleryFilter
import com.selvatec.android.ui.gallery.MediaItemType

/**
 * Loads the device's photos.
 */
class PhotoGalleryLoaderWorker(galleryConfig: GalleryConfig, defaultFilter: GalleryFilter) :
        GalleryLoaderWorker(galleryConfig, defaultFilter) {

    /**
     * Both the folder query and the item query of the base class read this table, and each item's
     * URI is this one with its row id appended.
     */
    override val contentUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    override val mediaItemType = MediaItemType.TYPE_PHOTO
}
