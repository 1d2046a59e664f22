/*
 * A Gson wrapper for a list of payout history events, which is null when absent.
 */
package com.selvatec.android.data

import com.google.gson.annotations.SerializedName

class MyAdsHistory {
    @SerializedName("events")
    var events: List<PayoutHistoryEvent>? = null
}
