package com.selvatec.android.nativeAd

/**
 * Gets the native ads asked for with NativeAdManager.getNativeAds, or an error.
 */
interface The8CloudNativeAdListener {
    fun ready(nativeAds: ArrayList<The8CloudNativeAdContent>)
    fun error()
}
