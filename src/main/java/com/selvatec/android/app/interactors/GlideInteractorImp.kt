/*
 * Loads images into views through one Glide RequestManager bound to the given context. Each URL
 * variant builds its request through createBuilder, which applies the cache choice. The variant
 * then adds its own transformation before calling into.
 */
package com.selvatec.android.app.interactors

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.DrawableTypeRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.CropCircleTransformation

class GlideInteractorImp(val context: Context) : GlideInteractor {
    private val glide: RequestManager = Glide.with(context)

    override fun loadImage(res: Int, imageView: ImageView) {
        glide.load(res).into(imageView)
    }

    override fun loadImage(url: String?, imageView: ImageView, needCache: Boolean) {
        // A null URL loads nothing and leaves the view as it is.
        url?.let { createBuilder(it, needCache).into(imageView) }
    }

    override fun loadImageWrapper(url: String?, imageView: ImageView, needCache: Boolean) {
        loadImage(url, imageView, needCache)
    }

    override fun loadBlurImage(url: String?, imageView: ImageView, needCache: Boolean) {
        url?.let { createBuilder(url, needCache).bitmapTransform(BlurTransformation(context)).into(imageView) }
    }

    override fun loadCircleImage(url: String?, imageView: ImageView, needCache: Boolean) {
        // centerCrop comes before the circle transformation in this chain.
        url?.let { createBuilder(url, needCache).centerCrop().bitmapTransform(CropCircleTransformation(context)).into(imageView) }
    }

    /**
     * When needCache is false, the request skips both the disk cache and the memory cache; apply
     * returns the original request either way.
     */
    private fun createBuilder(url: String, needCache: Boolean): DrawableTypeRequest<String> = glide.load(url)
        .apply { if (!needCache) diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true) }

}
