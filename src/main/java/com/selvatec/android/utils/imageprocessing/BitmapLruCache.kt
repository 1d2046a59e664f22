package com.selvatec.android.utils.imageprocessing

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Bitmaps by key, limited to maxSize bytes in all; the least recently used go first.
 */
class BitmapLruCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {
    override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
}
