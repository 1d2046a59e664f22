/*
 * Streams a file as an OkHttp request body in 2048-byte chunks and reports upload progress as a
 * whole percentage. For each chunk, writeTo posts a ProgressUpdater task to the main looper, so
 * the listener runs on the main thread whatever thread writes the body. contentLength and the
 * percentage both use the file's length.
 */
package com.selvatec.android.domain.interactor

import android.os.Handler
import android.os.Looper

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

class ProgressRequestBody(private val mFile: File, val mediaType: String, private val mListener: ((Int) -> Unit)?) : RequestBody() {

    companion object {
        private val DEFAULT_BUFFER_SIZE = 2048
    }

    override fun contentType(): MediaType? {
        return MediaType.parse(mediaType)
    }

    @Throws(IOException::class)
    override fun contentLength(): Long {
        return mFile.length()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val fileLength = mFile.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        val input = FileInputStream(mFile)
        var uploaded: Long = 0
        try {
            var read: Int
            val handler = Handler(Looper.getMainLooper())
            do {
                read = input.read(buffer)
                if (read == -1) break
                // The task is posted before this chunk is counted, so a 4096-byte file reports 0
                // and then 50. An empty file posts nothing, so mTotal is never zero when a task
                // runs.
                handler.post(ProgressUpdater(uploaded, fileLength))
                uploaded += read.toLong()
                sink.write(buffer, 0, read)
            } while (true)
        } finally {
            input.close()
        }
    }

    private inner class ProgressUpdater(private val mUploaded: Long, private val mTotal: Long) : Runnable {
        override fun run() {
            mListener?.invoke((100 * mUploaded / mTotal).toInt());
        }
    }
}
