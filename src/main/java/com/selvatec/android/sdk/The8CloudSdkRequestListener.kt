package com.selvatec.android.sdk

/**
 * Follows one request made through the facade: onStart, then onResult or onError.
 */
interface The8CloudSdkRequestListener {
    fun onStart()
    fun onResult(result: Any?)
    fun onError()
}
