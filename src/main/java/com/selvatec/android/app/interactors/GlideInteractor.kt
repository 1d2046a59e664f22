/*
 * Declares calls that load an image into an ImageView, either plain, blurred or circle-cropped
 * from a URL, or from a resource id; needCache defaults to true.
 */
package com.selvatec.android.app.interactors

import android.widget.ImageView

interface GlideInteractor {

  fun loadImage(url: String?, imageView: ImageView, needCache: Boolean = true)

  fun loadImageWrapper(url: String?, imageView: ImageView, needCache: Boolean = true)

  fun loadBlurImage(url: String?, imageView: ImageView, needCache: Boolean = true)

  fun loadCircleImage(url: String?, imageView: ImageView, needCache: Boolean = true)

  fun loadImage(res: Int, imageView: ImageView)
}
