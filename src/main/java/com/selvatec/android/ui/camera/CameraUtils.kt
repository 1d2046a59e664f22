/*
 * Stores camera captures in a folder named after the app under the public Pictures directory, and
 * reads display geometry. File creation builds a timestamped name, reuses the path after deleting
 * any existing file, and returns null when the folder or delete fails; writeImage writes raw bytes
 * through this.
 */
package com.selvatec.android.ui.camera

import android.content.Context
import android.graphics.Point
import android.os.Environment
import android.view.Surface
import android.view.WindowManager
import com.the8app.sdk.R
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

object CameraUtils {

  fun getLastModifiedFile(context: Context): File? {
    val albumStorageDir = getAlbumStorageDir(context)
    return albumStorageDir?.let { getLastModifiedFile(albumStorageDir) }
  }

  /**
   * Scans only regular files, not subfolders, and returns the newest by modification time; null
   * for an empty or unlistable directory.
   */
  fun getLastModifiedFile(dir: File): File? {
    val files = dir.listFiles { pathname -> pathname.isFile }
    if (files == null || files.size == 0) {
      return null
    }
    var lastMod = Long.MIN_VALUE
    var lastFile: File? = null
    for (file in files) {
      // Strict comparison keeps the first file seen when times tie.
      if (file.lastModified() > lastMod) {
        lastFile = file
        lastMod = file.lastModified()
      }
    }
    return lastFile
  }

  fun getAlbumStorageDir(context: Context): File? {
    val albumName = context.getString(R.string.app_name)
    val publicPicturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    val file = File(publicPicturesDirectory, albumName)
    // mkdirs also creates missing parents; on failure null is returned, which each helper here
    // passes on as null.
    if (!file.exists()) {
      if (!file.mkdirs()) {
        Timber.w("Directory not created")
        return null
      }
    }
    return file
  }

  @JvmOverloads
  fun createPhotoFile(context: Context, fName: String = getFileName()): File? {
    val albumStorageDir = getAlbumStorageDir(context)
    return albumStorageDir?.let {
      val f = File(albumStorageDir, "$fName.jpg")
      if (!f.exists()) {
        return f
      } else if (f.delete()) {
        return f
      }
      null
    }
  }

  fun createVideoFile(context: Context): File? {
    val albumStorageDir = getAlbumStorageDir(context)
    return albumStorageDir?.let {
      val f = File(albumStorageDir, getFileName() + ".mp4")
      if (!f.exists()) {
        return f
      } else if (f.delete()) {
        return f
      }
      null
    }
  }

  /**
   * Returns the written file, or null if no file could be created or the write threw; errors are
   * only logged.
   */
  fun writeImage(context: Context, data: ByteArray): File? {
    val photoFile = CameraUtils.createPhotoFile(context)
    photoFile?.let { file ->
      try {
        val outStream = FileOutputStream(file)
        outStream.write(data)
        outStream.close()
        return file
      } catch (e: Exception) {
        Timber.e(e, "Failed to write image")
      }
    }
    return null
  }

  /**
   * Takes a full path; returns false when the file is absent or the delete fails.
   */
  fun deletePhotoFile(fileName: String): Boolean {
    val f = File(fileName)
    if (f.exists()) {
      return f.delete()
    }
    return false
  }

  /**
   * Local-time stamp to the second, formatted with English locale so digits are ASCII and names
   * sort by time.
   */
  fun getFileName(): String {
    val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH)
    return simpleDateFormat.format(Date())
  }

  fun getDisplaySize(context: Context): Point {
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val point = Point()
    windowManager.defaultDisplay.getSize(point)
    return point
  }

  fun getDisplayRotation(context: Context): Int {
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    return windowManager.defaultDisplay.rotation
  }

  // True when the sensor orientation is rotated a quarter turn relative to the display
  fun isDimensionSwapped(displayRotation: Int, sensorOrientation: Int): Boolean {
    // Compares Surface rotation constants, not degrees: ROTATION_0 with a 90 sensor returns true,
    // ROTATION_90 with 90 returns false.
    when (displayRotation) {
      Surface.ROTATION_0, Surface.ROTATION_180 ->
        if (sensorOrientation == 90 ||
            sensorOrientation == 270) {
          return true
        }
      Surface.ROTATION_90, Surface.ROTATION_270 ->
        if (sensorOrientation == 0 ||
            sensorOrientation == 180) {
          return true
        }
    }
    return false
  }
}
