/*
 * Wraps a blocking download as a Single source. On subscribe it downloads the URL into the
 * external cache directory under the given name, then emits the File or an IOException naming the
 * URL.
 */
package com.selvatec.android.utils

import android.content.Context

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

import java.io.File
import java.io.IOException

internal class DownloadFileOnSubscribe(
        private val context: Context,
        private val name: String,
        private val url: String) : SingleOnSubscribe<File> {

    override fun subscribe(emitter: SingleEmitter<File>) {
        // Emits this path once the whole file is downloaded, an error otherwise.
        val file = File(context.externalCacheDir, name)
        // Blocks the subscribing thread for the whole transfer.
        if (FileUtils.downloadFile(url, file.toString()))
            emitter.onSuccess(file)
        else
            emitter.onError(IOException("Download failed: $url"))
    }
}
