package com.selvatec.android.nativeAd

import com.google.gson.annotations.SerializedName

/**
 * One native ad's creative as the host app shows it; its offer is what a click opens and what a
 * view is tracked for.
 */
class The8CloudNativeAdContent(
    @SerializedName("title") val title: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("image-url") val imageUrl: String? = null,
    @SerializedName("offer") val offer: Offer
) {
    class Offer(
        @SerializedName("offer-id") val offerId: Long,
        @SerializedName("no-post") val isNoPostOffer: Boolean = false,
        @SerializedName("product-url") val productUrl: String = ""
    )
}
