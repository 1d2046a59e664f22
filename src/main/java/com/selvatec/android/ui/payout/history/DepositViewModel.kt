/*
 * Display model for a deposit row, with a fixed action label.
 */
package com.selvatec.android.ui.payout.history

class DepositViewModel : TransactionHistoryViewModel() {
    val action = "Deposited"
}
