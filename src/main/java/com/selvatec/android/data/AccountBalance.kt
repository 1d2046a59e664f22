/*
 * A Gson model of an account balance response, with each field bound to a hyphenated JSON key;
 * missing amounts stay 0.0 and missing settings stay null.
 */
package com.selvatec.android.data

import com.google.gson.annotations.SerializedName

class AccountBalance {
    @SerializedName("estimated-balance")
    var estimatedBalance: Double = 0.0

    @SerializedName("total-balance")
    var totalBalance: Double = 0.0

    @SerializedName("pending-balance")
    var pendingBalance: Double = 0.0

    @SerializedName("total-earned")
    var totalEarned: Double = 0.0

    @SerializedName("total-donated")
    var totalDonated: Double = 0.0

    @SerializedName("settings")
    var settings: PayoutSettings? = null
}
