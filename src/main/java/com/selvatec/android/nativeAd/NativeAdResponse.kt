/*
 * Gson model of the API response, holding the list of ads whose content is still JSON text.
 */
package com.selvatec.android.nativeAd

import com.google.gson.annotations.SerializedName

class NativeAdResponse (@SerializedName("ads") val ads: ArrayList<NativeAd>)
