package com.selvatec.android.sdk

/**
 * Told by initSdk when the SDK's state has changed (log-in done or failed, offers submitted).
 */
interface The8CloudSdkStateChangeListener {
    fun onThe8AppSdkStateChanged()
}
