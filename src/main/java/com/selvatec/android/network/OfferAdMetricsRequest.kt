/*
 * Gson body wrapping a list of OfferAdMetrics under "metrics".
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class OfferAdMetricsRequest(
    @SerializedName("metrics")
    var metrics : List<OfferAdMetrics>
) {
}
