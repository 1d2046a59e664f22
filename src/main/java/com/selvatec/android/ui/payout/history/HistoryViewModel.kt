/*
 * Base display fields for every history row; amount and remainingBalance default to zero.
 */
package com.selvatec.android.ui.payout.history

open class HistoryViewModel {
    var type: String? = null
    var date: String? = null
    var amount: Float = 0f
    var remainingBalance: Float = 0f
    var recipientAvatarUrl: String? = null
    var recipientName: String? = null
}
