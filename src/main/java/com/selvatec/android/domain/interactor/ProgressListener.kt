/*
 * Callback pair for reporting transferred byte counts and added file sizes.
 */
package com.selvatec.android.domain.interactor

interface ProgressListener {
    fun transferred(num: Long)
    fun addedFileSize(num: Long)
}
