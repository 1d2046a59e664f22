/*
 * Glide Transformation<Bitmap> that crops and scales a loaded bitmap into a preview, steered by
 * bit flags. The constructor normalises the flags. transform then narrows the source to a portrait
 * width when asked and adjusts the target size unless the container size must be kept. It turns
 * the target size into width and height ratios and chooses a crop rectangle and scale from them.
 * Finally it builds the matrix through TransformationUtils and optionally letterboxes the result.
 * The target size, crop and scale fields are overwritten by each transform call and read by getId,
 * so later calls start from the adjusted target size.
 */
package com.selvatec.android.ui.imageTransformation.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.selvatec.android.ui.imageTransformation.TransformationUtils
import com.selvatec.android.utils.ImageUtils
import timber.log.Timber
import kotlin.math.min

class PreviewTransformation : Transformation<Bitmap> {
    private val context: Context
    private val pool: BitmapPool

    private var flags: Int
    private var targetWidth = 0
    private var targetHeight = 0

    private var drawX = 0
    private var drawY = 0
    private var drawW = 0
    private var drawH = 0

    private var scale = 0f

    constructor(context: Context, pool: BitmapPool, targetWidth: Int, targetHeight: Int, flags: Int) {
        this.context = context.applicationContext
        this.pool = pool

        // A local copy lets the flags be adjusted before they are stored.
        @Suppress("NAME_SHADOWING") var flags = flags
        this.targetWidth = targetWidth
        this.targetHeight = targetHeight

        // Letterboxing implies the 9:16 crop, so every later FLAG_CROP_TO_9_16 check also holds
        // for letterboxed previews.
        if (flags and FLAG_LETTERBOX_BLUR != 0) {
            flags = flags or FLAG_CROP_TO_9_16
        }
        this.flags = flags
    }

    /**
     * Uses Glide's shared bitmap pool for the returned resource.
     */
    constructor(context: Context, targetWidth: Int, targetHeight: Int, flags: Int) : this(context, Glide.get(context).bitmapPool, targetWidth, targetHeight, flags)

    override fun transform(inputResource: Resource<Bitmap>, outWidth: Int, outHeight: Int): Resource<Bitmap> {
        val input = inputResource.get()
        val sourceWidth = input.width
        val sourceHeight = input.height

        // A square source counts as landscape.
        val isPortrait = sourceHeight > sourceWidth

        var previewWidth = sourceWidth.toFloat()
        var previewHeight = sourceHeight.toFloat()

        // The preview width becomes the source height times PORTRAIT_ASPECT_RATIO, and drawX
        // centres that strip horizontally as half the leftover width. GIFs skip this unless
        // letterboxed.
        if (flags and FLAG_LETTERBOX_BLUR != 0 || (flags and FLAG_CROP_TO_9_16 != 0 && isPortrait && flags and FLAG_GIF == 0)) {
            previewWidth = previewHeight * ImageUtils.PORTRAIT_ASPECT_RATIO

            drawX = ((sourceWidth.toFloat() - previewWidth) * 0.5f).toInt()
        }

        // Unless the container size is kept, one target side is recomputed from the other.
        if (flags and FLAG_CROP_TO_CONTAINER_SIZE == 0) {
            if (flags and FLAG_LETTERBOX_BLUR != 0 || (flags and FLAG_CROP_TO_9_16 != 0 && isPortrait && flags and FLAG_GIF == 0)) {
                targetWidth = (targetHeight * ImageUtils.PORTRAIT_ASPECT_RATIO).toInt()
            } else if (flags and FLAG_CROP_TO_16_9 != 0) {
                targetHeight = (targetWidth * ImageUtils.PORTRAIT_ASPECT_RATIO).toInt()
            } else {
                // This keeps the preview's aspect ratio. For example, a 600x1200 portrait preview
                // with target 500x500 gives targetWidth 500*600/1200 = 250.
                if (isPortrait) {
                    targetWidth = (targetHeight * previewWidth / previewHeight).toInt()
                } else {
                    targetHeight = (targetWidth * previewHeight / previewWidth).toInt()
                }
            }
        }

        val widthRatio = TransformationUtils.getWidthRatio(previewWidth, previewHeight, targetWidth, targetHeight)
        val heightRatio = TransformationUtils.getHeightRatio(previewWidth, previewHeight, targetWidth, targetHeight)

        // By default the whole source is drawn at the height ratio.
        drawW = sourceWidth
        drawH = sourceHeight
        scale = heightRatio

        // When the target is relatively wider, the 9:16 crop shortens the height. For example,
        // widthRatio 2 and heightRatio 1 with previewHeight 1000 give drawH 500, and the width
        // ratio is used as the scale. The container crop squares the rectangle to the width
        // instead.
        if (widthRatio > heightRatio) {
            if (flags and FLAG_CROP_TO_9_16 != 0) {
                drawW = min(previewWidth, sourceWidth.toFloat()).toInt()
                drawH = min(previewHeight * (heightRatio / widthRatio), previewHeight).toInt()
                drawX += ((previewWidth - drawW) * 0.5f).toInt()
                drawY += drawY
                scale = widthRatio
            } else if (flags and FLAG_CROP_TO_CONTAINER_SIZE != 0) {
                drawH = drawW
            } else {
                scale = heightRatio
            }
        } else if (heightRatio > widthRatio) {
            // This mirrors the branch above: a relatively taller target narrows the drawn width
            // and scales by the height ratio.
            if (flags and FLAG_CROP_TO_9_16 != 0) {
                drawW = min(previewWidth * (widthRatio / heightRatio), sourceWidth.toFloat()).toInt()
                drawH = min(previewHeight, previewHeight).toInt()
                drawX += ((previewWidth - drawW) * 0.5f).toInt()
                drawY += drawY
                scale = heightRatio
            } else if (flags and FLAG_CROP_TO_CONTAINER_SIZE != 0) {
                drawW = drawH
            } else {
                scale = widthRatio
            }
        }

        // With FLAG_ONLY_SCALE_DOWN and a source that fits the target, this is the identity
        // matrix.
        val scaleMatrix: Matrix = TransformationUtils.getScaledMatrix(flags and FLAG_ONLY_SCALE_DOWN != 0,
                sourceWidth, sourceHeight,
                targetWidth, targetHeight,
                scale)

        Timber.d("Preview transformation with sourceWidth: %d, sourceHeight: %d, drawX: %d, drawY: %d, drawW: %d, drawH: %d, scale: %f", input.width, input.height, drawX, drawY, drawW, drawH, scale)

        var result: Bitmap? = null

        // createBitmap throws when the rectangle leaves the source bounds. The error is logged,
        // result stays null and the unmodified input resource is returned.
        try {
            result = Bitmap.createBitmap(input, drawX, drawY, drawW, drawH, scaleMatrix, true)
        } catch (e: Exception) {
            Timber.e(e, "Preview transformation failed.")
        }

        if (result == null) {
            return inputResource
        }

        // If letterbox throws, result still holds the cropped bitmap, which is then returned.
        if (flags and FLAG_LETTERBOX_BLUR != 0) {
            try {
                result = TransformationUtils.letterbox(context, input, result)
            } catch (e: Exception) {
                Timber.e(e, "Preview transformation failed.")
            }

            if (result != null) {
                return BitmapResource.obtain(result, pool)
            }
        }

        return BitmapResource.obtain(result, pool)
    }

    /**
     * Glide uses this id in cache keys. It is built from values written by the last transform
     * call.
     */
    override fun getId(): String {
        return "preview{" + drawX + ", " + drawY + ", " + drawW + ", " + drawH + ", " + scale + ", " + flags + "}"
    }

    /**
     * Each flag is a separate bit starting at bit 1, so flags combine with or. FLAG_ALL is the
     * union of all six.
     */
    companion object {
        val FLAG_GIF = 1 shl 1
        val FLAG_ONLY_SCALE_DOWN = 1 shl 2
        val FLAG_CROP_TO_9_16 = 1 shl 3
        val FLAG_CROP_TO_16_9 = 1 shl 4
        val FLAG_CROP_TO_CONTAINER_SIZE = 1 shl 5
        val FLAG_LETTERBOX_BLUR = 1 shl 6
        val FLAG_ALL = FLAG_GIF or FLAG_ONLY_SCALE_DOWN or FLAG_CROP_TO_9_16 or FLAG_CROP_TO_16_9 or FLAG_CROP_TO_CONTAINER_SIZE or FLAG_LETTERBOX_BLUR
    }
}
