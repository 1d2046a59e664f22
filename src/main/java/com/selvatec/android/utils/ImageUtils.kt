/*
 * Decodes image files into bitmaps that are shrunk toward a target size and turned upright from
 * their EXIF orientation, and writes bitmaps or raw GIF bytes back to disk. A downscaled decode
 * runs in two passes over one Options object: getOptions reads only the bounds, the caller works
 * out a sample size, and getBitmap decodes the pixels with it. rotateBitmap then applies the
 * orientation that getExifOrientation reads. The mutable size fields are shared by all callers,
 * and SMALL_TEXTURE_SIZE is computed once when the object initialises, so changing
 * DESIRED_TEXTURE_SIZE later does not change it. The MIME helpers map between MIME types, file
 * extensions, compress formats and temp file paths.
 */
package com.selvatec.android.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.webkit.MimeTypeMap
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.selvatec.android.ui.post.PostItem
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Utility functions for image handling. */
object ImageUtils {

  val GIF_MIME_TYPE = "image/gif"
  val JPEG_MIME_TYPE = "image/jpeg"
  val PNG_MIME_TYPE = "image/png"

  var PORTRAIT_ASPECT_RATIO: Float = 9f / 16f
  /**
   * Computed once from 9/16 = 0.5625, rounded half-up to two places, which gives 0.56. Reassigning
   * PORTRAIT_ASPECT_RATIO later does not update this value.
   */
  var PORTRAIT_ASPECT_RATIO_ROUNDED = MathUtils.round(PORTRAIT_ASPECT_RATIO, 2)
  // Maximum dimension an image is downscaled to.
  var DESIRED_TEXTURE_SIZE = 2048f
  // Maximum dimension used for ultra downscaling.
  var SMALL_TEXTURE_SIZE = DESIRED_TEXTURE_SIZE / 4

  fun createBitmap(
    source: Bitmap,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    scale: Float
  ): Bitmap {
    // A scale of zero or less leaves the matrix as identity, so the result is a plain crop with no
    // scaling.
    val matrix = Matrix()
    if (scale > 0) {
      matrix.setScale(scale, scale)
    }
    return Bitmap.createBitmap(source, x, y, width, height, matrix, true)
  }

  fun getDownscaledBitmap(file: File, ultraDownscale: Boolean): Bitmap {
    return getDownscaledBitmap(
      file,
      if (ultraDownscale) SMALL_TEXTURE_SIZE else DESIRED_TEXTURE_SIZE
    )
  }

  /**
   * The size ratio is rounded up to a power of two and used as inSampleSize. For a 5000x3000 file
   * and 2048: max(2.44, 1.46) rounds up to 3, and the loop takes i from 1 to 2 to 4, giving about
   * 1250x750. For a 1000x800 file the ceiling is 1, the loop never runs, and the image is decoded
   * at full size.
   */
  fun getDownscaledBitmap(file: File, desiredScale: Float): Bitmap {
    val options = getOptions(file)
    val imageHeight = options.outHeight
    val imageWidth = options.outWidth
    val scale = Math.ceil(
      Math.max(
        imageWidth.toDouble() / desiredScale,
        imageHeight.toDouble() / desiredScale
      )
    ).toInt()
    var i = 1
    while (i < scale) {
      i *= 2
    }
    return getBitmap(file, i, options)
  }

  /**
   * downscaleTimes is used directly as inSampleSize, with no power-of-two rounding.
   */
  fun getDownscaledBitmap(file: File, downscaleTimes: Int): Bitmap {
    val options = getOptions(file)
    return getBitmap(file, downscaleTimes, options)
  }

  /**
   * A bounds-only decode fills outWidth and outHeight without allocating pixels. The same Options
   * object must then go to getBitmap, which turns the flag off.
   */
  private fun getOptions(file: File): BitmapFactory.Options {
    val bitmapOptions = BitmapFactory.Options()
    bitmapOptions.inJustDecodeBounds = true
    BitmapFactory.decodeFile(file.absolutePath, bitmapOptions)
    return bitmapOptions
  }

  private fun getBitmap(
    file: File,
    downscaleTimes: Int,
    bitmapOptions: BitmapFactory.Options
  ): Bitmap {
    bitmapOptions.inSampleSize = downscaleTimes
    // If this flag stayed true, the decode would return no bitmap.
    bitmapOptions.inJustDecodeBounds = false
    val bitmap =
      BitmapFactory.decodeFile(file.absolutePath, bitmapOptions)
    return rotateBitmap(file, bitmap)
  }

  /**
   * Returns either the same bitmap, when the orientation is normal, unknown or the transform runs
   * out of memory, or a new transformed bitmap. In the second case the input is recycled, so
   * callers must keep only the returned bitmap.
   */
  fun rotateBitmap(file: File, bitmap: Bitmap): Bitmap {
    val orientation: Int
    try {
      orientation = getExifOrientation(file.absolutePath)

      if (orientation == ExifInterface.ORIENTATION_NORMAL) {
        return bitmap
      }
      val matrix = Matrix()
      // The flip cases rotate first and then mirror horizontally, because postScale runs after the
      // rotation. A rotation of -90 is the same as 270.
      when (orientation) {
        ExifInterface.ORIENTATION_FLIP_HORIZONTAL // 2
        -> matrix.setScale(-1f, 1f)
        ExifInterface.ORIENTATION_ROTATE_180//3
        -> matrix.setRotate(180f)
        ExifInterface.ORIENTATION_FLIP_VERTICAL //4
        -> {
          matrix.setRotate(180f)
          matrix.postScale(-1f, 1f)
        }
        ExifInterface.ORIENTATION_TRANSPOSE //5
        -> {
          matrix.setRotate(90f)
          matrix.postScale(-1f, 1f)
        }
        ExifInterface.ORIENTATION_ROTATE_90 //6
        -> matrix.setRotate(90f)
        ExifInterface.ORIENTATION_TRANSVERSE //7
        -> {
          matrix.setRotate(-90f)
          matrix.postScale(-1f, 1f)
        }
        ExifInterface.ORIENTATION_ROTATE_270 //8
        -> matrix.setRotate(-90f)
        else -> return bitmap
      }
      try {
        val bmRotated =
          Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // The source is recycled only after the new bitmap exists. On OutOfMemoryError it is left
        // intact and returned.
        bitmap.recycle()
        return bmRotated
      } catch (e: OutOfMemoryError) {
        e.printStackTrace()
      }

    } catch (e: IOException) {
      e.printStackTrace()
    }

    return bitmap
  }

  /**
   * Any failure in the reflective lookup is caught inside and gives ORIENTATION_NORMAL, so callers
   * then leave the bitmap as it is.
   */
  @Throws(IOException::class)
  private fun getExifOrientation(src: String): Int {
    var orientation = ExifInterface.ORIENTATION_NORMAL

    try {
      // Reads the EXIF orientation through reflection on android.media.ExifInterface
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
        val exifClass = Class.forName("android.media.ExifInterface")
        val exifConstructor =
          exifClass.getConstructor(String::class.java)
        val exifInstance = exifConstructor.newInstance(src)
        val getAttributeInt =
          exifClass.getMethod(
            "getAttributeInt",
            String::class.java,
            Int::class.javaPrimitiveType!!
          )
        val tagOrientationField = exifClass.getField("TAG_ORIENTATION")
        val tagOrientation = tagOrientationField.get(null) as String
        orientation =
          getAttributeInt.invoke(
            exifInstance,
            tagOrientation,
            ExifInterface.ORIENTATION_NORMAL
          ) as Int
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

    return orientation
  }

  /**
   * A null bitmap gives null. PNG is lossless, so the quality of 100 has no effect. With the
   * DEFAULT flag, the Base64 output contains line breaks.
   */
  fun bitmapToBase64String(aBitmap: Bitmap?): String? {

    var returnBitmap: String? = null
    if (aBitmap == null) {
      return returnBitmap
    }

    // Store image into bas64 string, this handle the encoding process.
    val outputStream = ByteArrayOutputStream()
    aBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
    try {
      returnBitmap = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
    } catch (e: Exception) {
      returnBitmap = null
    }

    return returnBitmap
  }

  /**
   * Any existing file is deleted first. Write failures are only logged, so the caller gets no
   * signal and the file may be missing or partial. Quality 70 applies to JPEG, and PNG ignores it.
   */
  fun writeBitmapToFile(
    aFilePath: String?,
    aBitmap: Bitmap,
    compressFormat: Bitmap.CompressFormat
  ) {
    val theFile = File(aFilePath)
    if (theFile.exists()) {
      theFile.delete()
    }

    try {
      val fileOutPutStream =
        FileOutputStream(theFile)
      aBitmap.compress(compressFormat, 70, fileOutPutStream)
      fileOutPutStream.flush()
      fileOutPutStream.close()
    } catch (exception: Exception) {
      Timber.w("Can not store bitmap to file path: %s", aFilePath)
    }

  }

  /**
   * Writes the bytes from drawable.data as they are, without re-encoding, after deleting any
   * existing file. Failures are only logged.
   */
  fun writeGifToFile(
    path: String?,
    drawable: GifDrawable
  ) {
    val theFile = File(path)
    if (theFile.exists()) {
      theFile.delete()
    }

    try {
      val fileOutPutStream =
        FileOutputStream(theFile)
      fileOutPutStream.write(drawable.data)
      fileOutPutStream.flush()
      fileOutPutStream.close()
    } catch (exception: Exception) {
      Timber.w("Can not store gif to file path: %s", path)
    }

  }

  /**
   * A null-safe, case-sensitive exact match against "image/gif".
   */
  fun isGifType(mimeType: String): Boolean {
    return TextUtils.equals(
      mimeType,
      GIF_MIME_TYPE
    )
  }

  /**
   * Only the exact "image/jpeg" maps to JPEG. Null, GIF and every other type fall back to PNG.
   */
  fun getCompressFormat(mimeType: String?): Bitmap.CompressFormat {
    return when {
      mimeType == JPEG_MIME_TYPE -> Bitmap.CompressFormat.JPEG
      mimeType == PNG_MIME_TYPE -> Bitmap.CompressFormat.PNG
      else -> Bitmap.CompressFormat.PNG
    }
  }

  /**
   * Returns the extension without a dot, for example "png", or null when the type is unknown.
   */
  fun getFileSuffixForImage(mimeType: String): String? {
    return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
  }

  /**
   * An empty path gives PNG. If the extension is found but has no known MIME type, the result is
   * an empty string, not PNG.
   */
  fun getMimeForFilePath(path: String): String {
    if (TextUtils.isEmpty(path)) {
      return PNG_MIME_TYPE
    }
    val extension = MimeTypeMap.getFileExtensionFromUrl(path)
    return if (extension != null) {
      val result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
      result ?: ""
    } else PNG_MIME_TYPE
  }

  /**
   * This creates the file on disk. If externalCacheDir is null, File.createTempFile falls back to
   * the system temp directory. A MIME type with no known extension gets ".tmp". Returns null on
   * IOException.
   */
  fun getTempPath(context: Context, mimeType: String): String? {
    // The dot is added here, so "image/png" becomes ".png". A null suffix is passed on as is.
    val suffix = getFileSuffixForImage(mimeType)?.let { ".$it" }
    return try {
      val file = File.createTempFile(
        "file",
        suffix,
        context.externalCacheDir
      )
      file.absolutePath

    } catch (e: IOException) {
      Timber.e(e, "Failed to create a file.")
      null
    }
  }

  fun getTempPath(context: Context, item: PostItem): String? {
    // Uses the item's mimeType to choose the file suffix.
    return getTempPath(context, item.mimeType)
  }
}
