/*
 * Gson model for an ad's decoded content; NativeAdManager reads only the first creative.
 */
package com.selvatec.android.nativeAd

import com.google.gson.annotations.SerializedName

class NativeAdContent (@SerializedName("creatives") val creatives: ArrayList<The8CloudNativeAdContent>)
