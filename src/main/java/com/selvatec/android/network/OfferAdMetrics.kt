/*
 * One metric entry: the "campaign-id" value kept in offerId, default 0, and an optional Date.
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName
import java.util.Date

class OfferAdMetrics(
    @SerializedName("campaign-id")
    var offerId : Long = 0,

    @SerializedName("date")
    var date: Date? = null
) {
}
