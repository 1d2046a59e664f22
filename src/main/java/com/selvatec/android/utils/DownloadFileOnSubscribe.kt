package com.selvatec.android.utils

import android.content.Context

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

import java.io.File

internal class DownloadFileOnSubscribe(
        private val context: Context,
        private val name: String,
        private val url: String) : SingleOnSubscribe<File> {

    override fun subscribe(it: SingleEmitter<File>) {
        // Emits this path whatever downloadFile returns.
        val file = File(context.externalCacheDir, name)
        FileUtils.downloadFile(url, file.toString())

        it.onSuccess(file)
    }
}
