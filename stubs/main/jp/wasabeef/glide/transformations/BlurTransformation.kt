// Stand-in for glide-transformations' BlurTransformation (the library is not served for Glide 3),
// written for this project: a Glide 3 BitmapTransformation that blurs the image with a box blur,
// each pixel the mean of the pixels within the radius, run across the rows and then down the columns.
package jp.wasabeef.glide.transformations

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class BlurTransformation(context: Context, private val radius: Int = 25) : BitmapTransformation(context) {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val pixels = IntArray(width * height)
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height)
        val blurred = blur(blur(pixels, height, width, width, 1), width, height, 1, width)

        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
                ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(blurred, 0, width, 0, 0, width, height)
        return result
    }

    /** Blurs each of the lines (rows or columns) that start lineStep apart, along pixels step apart. */
    private fun blur(src: IntArray, lines: Int, length: Int, lineStep: Int, step: Int): IntArray {
        val out = IntArray(src.size)
        val sums = IntArray(4)
        for (line in 0 until lines) {
            val start = line * lineStep
            sums.fill(0)
            // The window over [i - radius, i + radius], cut at the line's ends, slides along the line.
            for (j in 0 until minOf(radius, length)) add(sums, src[start + j * step], 1)
            for (i in 0 until length) {
                if (i + radius < length) add(sums, src[start + (i + radius) * step], 1)
                if (i - radius - 1 >= 0) add(sums, src[start + (i - radius - 1) * step], -1)
                val count = minOf(length - 1, i + radius) - maxOf(0, i - radius) + 1
                out[start + i * step] = (sums[0] / count shl 24) or (sums[1] / count shl 16) or
                        (sums[2] / count shl 8) or (sums[3] / count)
            }
        }
        return out
    }

    private fun add(sums: IntArray, pixel: Int, sign: Int) {
        sums[0] += sign * (pixel ushr 24)
        sums[1] += sign * (pixel shr 16 and 0xFF)
        sums[2] += sign * (pixel shr 8 and 0xFF)
        sums[3] += sign * (pixel and 0xFF)
    }

    override fun getId(): String = "BlurTransformation(radius=$radius)"
}
