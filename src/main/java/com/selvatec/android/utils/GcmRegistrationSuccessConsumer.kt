/*
 * Success handler for the GCM registration call. It records gcmRegistered in preferences and
 * ignores the response value.
 */
package com.selvatec.android.utils

import com.selvatec.android.app.Interactors

import io.reactivex.functions.Consumer

internal object GcmRegistrationSuccessConsumer : Consumer<Any> {

    override fun accept(t: Any) {
        Interactors.preferences.gcmRegistered = true
    }
}
