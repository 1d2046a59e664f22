/*
 * Binds a deposit row on top of the transaction holder. The amount is shown in dollars with two
 * decimals and colored green.
 */
package com.selvatec.android.ui.payout.history.adapter

import android.view.View
import com.the8app.sdk.R
import com.selvatec.android.ui.payout.history.DepositViewModel
import java.util.Locale

class DepositViewHolder(itemView: View) :
    TransactionHistoryViewHolder<DepositViewModel>(itemView) {

    override fun setAction(historyItem: DepositViewModel) {
        actionView.text = historyItem.action
        // Locale.US keeps the dot separator in every locale. For example, an amount of 5.0 shows
        // as $5.00.
        amountView.text = String.format(Locale.US, "$%.2f", historyItem.amount)
        destinationView.text = ""

        getContext()?.let {
            amountView.setTextColor(it.resources.getColor(R.color.payout_green_2))
        }
    }
}
