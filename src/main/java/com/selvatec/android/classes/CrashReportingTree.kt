/*
 * A Timber tree in which every info call ends in an empty body; error calls add an "ERROR: "
 * prefix, drop the throwable and forward to info, and log() does nothing.
 */
package com.selvatec.android.classes

import timber.log.Timber

class CrashReportingTree : Timber.Tree() {
    override fun i(message: String?, vararg args: Any?) {}

    override fun i(t: Throwable?, message: String?, vararg args: Any?) {
        i(message, *args)

    }

    override fun e(message: String?, vararg args: Any?) {
        i("ERROR: " + message, *args)
    }

    override fun e(t: Throwable?, message: String?, vararg args: Any?) {
        e(message, *args)
    }

    override fun log(priority: Int, tag: String?, message: String?, t: Throwable?) {

    }
}
