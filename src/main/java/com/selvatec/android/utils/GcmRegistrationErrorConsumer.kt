/*
 * Error handler for the GCM registration call. It drops the error, so gcmRegistered stays as it
 * was.
 */
package com.selvatec.android.utils

import io.reactivex.functions.Consumer

internal object GcmRegistrationErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
