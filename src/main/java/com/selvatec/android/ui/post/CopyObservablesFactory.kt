/*
 * Builds RxJava Observables that prepare images for posting or saving. The list variant copies
 * each MediaItem into the app's "posting" folder and emits the resulting PostItems as one list.
 * Local files are copied byte for byte (GIFs) or re-encoded through a downscaled bitmap. Other
 * items are decoded by Glide and written to the item's own path or to a new temp file. The URL
 * variant downloads into the public DCIM folder through loadToFile and asks the media scanner to
 * index the file. Each Observable does its work synchronously in subscribe, so the blocking Glide
 * get() calls and file I/O run on the subscribing thread.
 */
package com.selvatec.android.ui.post

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.text.TextUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.selvatec.android.ui.gallery.MediaItem
import com.selvatec.android.utils.FilenameUtils
import com.selvatec.android.utils.ImageUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.URL
import java.util.concurrent.ExecutionException

import timber.log.Timber

object CopyObservablesFactory {
    /**
     * Name of the external-files subfolder that getTempMediaDir resolves, and so the folder
     * deleteTempMediaDir removes.
     */
    val POSTING = "posting"

    /**
     * Emits one list in the same order as photoItems, or an error; an exception on any item fails
     * the whole emission, and copies already written stay in the folder.
     */
    fun getCopyObservable(photoItems: List<MediaItem>, context: Context): Observable<List<PostItem>> {
        return Observable.create(object : ObservableOnSubscribe<List<PostItem>> {
            // Set in subscribe and read later by getTempFile, so every temp file from one
            // subscription lands in the same folder.
            private var destinationDir: File? = null

            override fun subscribe(subscriber: ObservableEmitter<List<PostItem>>) {
                try {
                    // getExternalFilesDir returns null when external storage is unavailable; the
                    // !! below then throws, and the catch reports it through onError.
                    destinationDir = getTempMediaDir(context)
                    if (!destinationDir!!.exists()) {
                        destinationDir!!.mkdirs()
                    }
                    val result = ArrayList<PostItem>(photoItems.size)
                    for (item in photoItems) {
                        val postItem: PostItem
                        if (item.isLocal()) {
                            val original = File(item.filePath!!)
                            val originalName = original.name
                            // File.createTempFile needs a prefix of at least three characters
                            var prefix = FilenameUtils.removeExtension(originalName)
                            // Doubles the prefix until it is long enough, e.g. "a" becomes "aa",
                            // then "aaaa"; an empty one (".jpg") starts as "_".
                            while (prefix.length < 3) {
                                prefix += prefix.ifEmpty { "_" }
                            }
                            // Images other than GIF and JPEG are re-encoded as PNG (see
                            // ImageUtils.getCompressFormat), and the copy is named and typed so.
                            val format = ImageUtils.getCompressFormat(item.mimeType)
                            val mimeType = if (ImageUtils.isGifType(item.mimeType!!) || format == Bitmap.CompressFormat.JPEG) item.mimeType!! else ImageUtils.PNG_MIME_TYPE
                            // The original extension is kept only when the mime type is unchanged;
                            // for example, "IMG.JPG" as image/jpeg stays ".JPG", while a converted
                            // image gets ".png".
                            val extension = if (mimeType == item.mimeType) FilenameUtils.getExtension(originalName) else "png"
                            // createTempFile inserts a random number between prefix and suffix, so
                            // two originals with the same name do not overwrite each other.
                            val output = File.createTempFile(prefix, ".$extension", destinationDir)
                            // A Bitmap holds a single frame, so GIFs are copied raw to keep their
                            // animation.
                            if (ImageUtils.isGifType(item.mimeType!!)) {
                                copyFile(original, output)
                            } else {
                                copyBitmap(original, output, format)
                            }
                            postItem = PostItem(output.absolutePath, mimeType, PostItem.TYPE_PHOTO)
                        } else {
                            // A null result from a failed GIF load or temp file makes !! throw,
                            // which fails the whole list.
                            postItem = processItem(context, item)!!
                        }
                        result.add(postItem)
                    }
                    subscriber.onNext(result)
                    subscriber.onComplete()
                } catch (e: Exception) {
                    subscriber.onError(e)
                }
            }

            fun copyBitmap(src: File, dst: File, format: Bitmap.CompressFormat) {
                val bitmap = ImageUtils.getDownscaledBitmap(src, false)
                val out = FileOutputStream(dst)
                // At quality 100; PNG keeps the transparency a JPEG would lose.
                bitmap.compress(format, 100, out)
                out.close()
            }

            // Copies the whole source through NIO channels, starting at position 0 and running for
            // the source's size.
            fun copyFile(from: File, to: File) {
                if (!to.exists()) {
                    to.createNewFile()
                }
                val inChannel = FileInputStream(from).channel
                val outChannel = FileOutputStream(to).channel
                outChannel.transferFrom(inChannel, 0, inChannel.size())
                inChannel.close()
                outChannel.close()
            }

            // GIFs go through Glide's GIF decoding to keep their frames, and everything else is
            // decoded to a single full-size Bitmap.
            protected fun processItem(context: Context, item: MediaItem): PostItem? {
                return if (ImageUtils.isGifType(item.mimeType!!)) {
                    processGif(context, item)
                } else processBitmap(context, item)
            }

            private fun processBitmap(context: Context, item: MediaItem): PostItem? {
                // Loads at original size and skips both the memory and disk caches, and get()
                // blocks until decoding finishes.
                val bitmap = Glide.with(context)
                        .load(item.uri).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                // After this call the write below goes either to the item's existing path or to a
                // fresh file in destinationDir.
                if (getTempFile(item)) {
                    return null
                }

                ImageUtils.writeBitmapToFile(item.filePath, bitmap, ImageUtils.getCompressFormat(item.mimeType))
                bitmap.recycle()
                // Unlike the local branch, the item's mime type passes through unchanged.
                return PostItem(item.filePath!!, item.mimeType!!, PostItem.TYPE_PHOTO)
            }

            private fun processGif(context: Context, item: MediaItem): PostItem? {
                val gifDrawableFutureTarget = Glide.with(context)
                        .load(item.uri).asGif().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                try {
                    // Blocks until the GIF decodes; an interrupted or failed load is logged and
                    // yields null.
                    val gif = gifDrawableFutureTarget.get()
                    if (getTempFile(item)) {
                        return null
                    }

                    ImageUtils.writeGifToFile(item.filePath, gif)
                    gif.recycle()
                    return PostItem(item.filePath!!, item.mimeType!!, PostItem.TYPE_PHOTO)
                } catch (e: InterruptedException) {
                    Timber.e(e, "Can't process item")
                } catch (e: ExecutionException) {
                    Timber.e(e, "Can't process item")
                }

                return null
            }

            // Assigns a temp file to items without a path; returns true when that fails
            private fun getTempFile(item: MediaItem): Boolean {
                if (TextUtils.isEmpty(item.filePath)) {
                    // If getFileSuffixForImage returns null, createTempFile falls back to the
                    // ".tmp" suffix.
                    val outputFile = File.createTempFile("PhotoItem", ImageUtils.getFileSuffixForImage(item.mimeType!!)?.let { ".$it" }, destinationDir)
                    // This changes the caller's MediaItem, so its new path is still there after
                    // the observable finishes.
                    item.filePath = outputFile.absolutePath
                    if (TextUtils.isEmpty(item.filePath)) {
                        Timber.e("Can't process item")
                        return true
                    }
                }
                return false
            }
        })
    }

    /**
     * Emits the downloaded File once, or an error when loadToFile returns null or anything throws.
     */
    fun getCopyObservable(url: String, context: Context): Observable<File> {
        return Observable.create(object : ObservableOnSubscribe<File> {
            private var destinationDir: File? = null

            override fun subscribe(subscriber: ObservableEmitter<File>) {
                try {
                    destinationDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    if (!destinationDir!!.exists()) {
                        destinationDir!!.mkdirs()
                    }
                    val downloaded = loadToFile(url)
                    if (downloaded != null) {
                        // Asks the media scanner to index the new file so that gallery apps list
                        // it.
                        context.sendBroadcast(
                                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(downloaded))
                        )
                        subscriber.onNext(downloaded)
                        subscriber.onComplete()
                    } else {
                        subscriber.onError(RuntimeException("Download error"))
                    }
                } catch (e: Exception) {
                    subscriber.onError(e)
                }
            }

            private fun processBitmap(context: Context, url: String): File {
                val bitmap = Glide.with(context)
                        .load(url).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                val file = File.createTempFile("Post" + System.currentTimeMillis(), ".jpg", destinationDir)
                ImageUtils.writeBitmapToFile(file.absolutePath, bitmap, ImageUtils.getCompressFormat("image/jpg"))
                bitmap.recycle()
                return file
            }
        })
    }

    /**
     * Names the file by the URL's last path segment inside DCIM and returns null for a null url,
     * for a name that resolves outside DCIM, or for any download failure.
     */
    fun loadToFile(url: String?): File? {
        if (url == null) {
            return null
        }
        val destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)!!
        if (!destDir.exists()) {
            destDir.mkdirs()
        }
        val fileName = Uri.parse(url).lastPathSegment
        val dest = File(destDir, fileName)
        // A segment that resolves outside destDir, such as "..", is refused before anything is
        // written.
        if (!isInsideDir(destDir, dest)) {
            return null
        }
        // A file over 30 bytes is returned as already downloaded, while a smaller one is
        // downloaded again and overwritten.
        if (dest.exists() && dest.length() > 30) {
            return dest
        }
        try {
            val input = BufferedInputStream(URL(url).openConnection().getInputStream())
            val os = FileOutputStream(dest)
            // Reads in 50 KB chunks and writes each chunk until read returns -1 at the end of the
            // stream.
            val buffer = ByteArray(1024 * 50)
            var bytesRead = 0
            while (bytesRead != -1) {
                bytesRead = input.read(buffer)
                if (bytesRead != -1) {
                    os.write(buffer, 0, bytesRead)
                }
            }
            os.flush()
            os.close()
            input.close()
            return dest
        } catch (e: Exception) {
            // Removes the partial file so that a later call does not treat it as already
            // downloaded through the size check.
            dest.delete()
            return null
        }

    }

    fun deleteTempMediaDir(context: Context) {
        try {
            deleteRecursive(getTempMediaDir(context))
        } catch (e: Exception) {
            e.printStackTrace()
            e.printStackTrace()
        }

    }

    /**
     * Canonical paths resolve ".." and symlinks, and the trailing separator stops a sibling such
     * as ".../DCIM2/x" from matching ".../DCIM".
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        val dirPath = dir.canonicalPath + File.separator
        return file.canonicalPath.startsWith(dirPath)
    }

    /**
     * Deletes depth first, children before their folder, because File.delete fails on a folder
     * that is not empty.
     */
    private fun deleteRecursive(fileOrDirectory: File?) {
        if (fileOrDirectory!!.isDirectory)
            for (child in fileOrDirectory.listFiles()!!)
                deleteRecursive(child)

        fileOrDirectory.delete()
    }

    @JvmOverloads
    fun getDownscaledBitmapObservable(url: String, ultraDownscale: Boolean = false): Observable<Bitmap> {
        return Observable.create<Bitmap> { subscriber ->
            val bitmap = ImageUtils.getDownscaledBitmap(File(url), ultraDownscale)
            subscriber.onNext(bitmap)
            subscriber.onComplete()
        }
    }

    private fun getTempMediaDir(context: Context): File? {
        return context.getExternalFilesDir(POSTING)
    }
}
