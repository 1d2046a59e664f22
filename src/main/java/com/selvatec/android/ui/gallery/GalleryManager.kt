/*
 * Contract for the gallery's host: it exposes the loader worker, config and selector, any of which
 * may be null, and shows messages from a resource or text.
 */
package com.selvatec.android.ui.gallery

import androidx.annotation.StringRes

import com.selvatec.android.ui.gallery.loaders.GalleryLoaderWorker
import com.selvatec.android.ui.gallery.selector.GallerySelector

interface GalleryManager {
    val galleryLoaderWorker: GalleryLoaderWorker?
    val galleryConfig: GalleryConfig?
    val gallerySelector: GallerySelector?

    fun showMessage(@StringRes resId: Int)
    fun showMessage(message: String)
}
