/*
 * A Gson model holding the minimum payout amount, which is 0.0 when the key is missing.
 */
package com.selvatec.android.data

import com.google.gson.annotations.SerializedName

class PayoutSettings {
    @SerializedName("minimal-payout-amount")
    var minimumPayoutAmount: Double = 0.0
}
