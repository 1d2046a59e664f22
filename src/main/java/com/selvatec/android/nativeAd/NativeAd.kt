/*
 * Gson model for one ad, whose content arrives as a raw JSON string.
 */
package com.selvatec.android.nativeAd

import com.google.gson.annotations.SerializedName

class NativeAd (@SerializedName("content") val contentJson: String)
