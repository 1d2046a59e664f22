/*
 * Donation row model that adds a destination and a fixed action label.
 */
package com.selvatec.android.ui.payout.history

class DonateViewModel : TransactionHistoryViewModel() {
    var destination: String? = null
    val action = "Paid Forward"
}
