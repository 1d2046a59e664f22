package com.selvatec.android.sdk

import android.os.Bundle

/**
 * Receives the SDK's named events with their parameters.
 */
interface The8CloudEventListener {
    fun onEvent(eventName: String, bundle: Bundle)
}
