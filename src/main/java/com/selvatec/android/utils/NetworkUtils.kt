/*
 * Maps a throwable to its HTTP status code, or to CODE_ERROR (-2) when it is not an HttpException.
 */
package com.selvatec.android.utils

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

object NetworkUtils {

    val CODE_ERROR = -2

    fun getNetworkError(throwable: Throwable): Int {
        if (throwable is HttpException) {
            return throwable.code()
        }
        return NetworkUtils.CODE_ERROR
    }

}
