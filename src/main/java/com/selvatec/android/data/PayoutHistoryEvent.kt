/*
 * A Gson model of one payout history entry: its transaction id, type, amount, remaining balance,
 * date, recipient name and logo, destination and status. When keys are missing, the numeric fields
 * default to zero and the others to null.
 */
package com.selvatec.android.data

import com.google.gson.annotations.SerializedName

import java.util.Date

class PayoutHistoryEvent {
    @SerializedName("transaction-id")
    var transactionId: Long = 0

    @SerializedName("type")
    var type: String? = null

    @SerializedName("amount")
    var amount: Float = 0.toFloat()

    @SerializedName("remaining-balance")
    var remainingBalance: Float = 0.toFloat()

    @SerializedName("date")
    var date: Date? = null

    @SerializedName("recipient-name")
    var recipientName: String? = null

    @SerializedName("recipient-logo-url")
    var recipientAvatarUrl: String? = null

    @SerializedName("destination")
    var destination: String? = null

    @SerializedName("transaction-status")
    var transactionStatus: String? = null
}
