package com.selvatec.android.datamodel.apiv2.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field reads as 0 when its key is absent from the payload.
 */
class AdsDisplaySettings {
    /**
     * Delay before an ad can be skipped.
     */
    @SerializedName("ad-skipping-delay")
    @Expose
    var adSkippingDelay: Long = 0

    /**
     * Number of story posts between ads.
     */
    @SerializedName("story-posts-number-between-ads")
    @Expose
    var storyPostsNumberBetweenAds: Long = 0

    /**
     * Number of seconds between ads.
     */
    @SerializedName("seconds-between-ads-showing")
    @Expose
    var secondsBetweenAdsShowing: Long = 0
    @SerializedName("min-video-duration-to-show-ad")
    @Expose
    var minVideoDurationToShowAd: Long = 0

    /**
     * Held as Int, so Gson rejects a fractional percent such as 2.5.
     */
    @SerializedName("paypal-fee-percent")
    @Expose
    var paypalFeePercent: Int = 0

    @SerializedName("paypal-fee-cap")
    @Expose
    var paypalFeeCap: Double = 0.toDouble()
}
