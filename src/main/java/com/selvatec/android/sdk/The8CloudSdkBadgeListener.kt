package com.selvatec.android.sdk

/**
 * Told when the sponsor hub has something new for the user.
 */
interface The8CloudSdkBadgeListener {
    fun onBadgeAppear()
}
