/*
 * Adds status and identifier fields for history rows that come from transactions.
 */
package com.selvatec.android.ui.payout.history

open class TransactionHistoryViewModel : HistoryViewModel() {
    var transactionStatus: String? = null
    var transactionId: String? = null
}
