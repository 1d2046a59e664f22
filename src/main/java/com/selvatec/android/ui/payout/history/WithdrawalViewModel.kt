/*
 * Display model for a withdrawal row, with a fixed action label.
 */
package com.selvatec.android.ui.payout.history

class WithdrawalViewModel : TransactionHistoryViewModel() {
    val action = "Paid Out"
}
