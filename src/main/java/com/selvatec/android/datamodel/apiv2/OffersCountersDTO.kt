/*
 * Carries three offer counts, incoming, unposted and paid, each defaulting to 0.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

class OffersCountersDTO (
        @SerializedName("incoming")
        var incoming: Int = 0,

        @SerializedName("unposted")
        var unposted: Int = 0,

        @SerializedName("paid")
        var paid: Int = 0
)
