/*
 * A Gson request body that pairs a donation amount with the receiving user's id.
 */
package com.selvatec.android.data

import com.google.gson.annotations.SerializedName

class DonateRequest(
    @SerializedName("amount")
    var amount: Double,

    @SerializedName("receiver-user-id")
    var receiverId: Long
)
