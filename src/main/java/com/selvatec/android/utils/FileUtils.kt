/*
 * Downloads a URL to a file path over HttpURLConnection, copying the body in 64 KiB chunks.
 * createDownloadFileObservable wraps the same download in a Single through DownloadFileOnSubscribe
 * and applies scheduleIOUI.
 */
package com.selvatec.android.utils

import android.content.Context
import android.util.Log

import com.selvatec.android.extension.scheduleIOUI

import io.reactivex.Single

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

object FileUtils {
    fun downloadFile(urlString: String, filename: String): Boolean {
        var inStr: InputStream? = null
        var out: OutputStream? = null
        var urlConnection: HttpURLConnection? = null

        try {
            urlConnection = URL(urlString).openConnection() as HttpURLConnection
            urlConnection.connect()
            inStr = urlConnection.inputStream
            out = FileOutputStream(filename)
            inputToOutput(inStr, out)
            return true
        } catch (e: Exception) {
            Log.e("test", "", e)
            return false
        } finally {
            // The output is closed before the input, and close errors are ignored so that
            // disconnect still runs.
            try {
                out?.close()
                inStr?.close()
            } catch (ignored: IOException) {
            }

            urlConnection?.disconnect()
        }
    }

    private fun inputToOutput(input: InputStream, out: OutputStream) {
        // 1 shl 16 = 65536 bytes.
        val bufSize = 1 shl 16
        val buf = ByteArray(bufSize)
        var len = input.read(buf)

        // read returns -1 only at end of stream. Each chunk writes only the len bytes actually
        // read.
        while (len != -1) {
            out.write(buf, 0, len)
            len = input.read(buf)
        }
    }

    /**
     * Every call that uses the default name writes to the same cache file.
     */
    fun createDownloadFileObservable(url: String, context: Context, name: String = "tempfile.file"): Single<File> {
        val downloadFileSingle = Single.create(DownloadFileOnSubscribe(context, name, url))
        return downloadFileSingle.scheduleIOUI()
    }
}
