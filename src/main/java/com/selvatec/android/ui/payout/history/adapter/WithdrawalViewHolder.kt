/*
 * Binds a withdrawal row with the amount in dollars to two decimals and a fixed destination text
 * of "You". The amount is colored red when a context is available.
 */
package com.selvatec.android.ui.payout.history.adapter

import android.view.View
import com.the8app.sdk.R
import com.selvatec.android.ui.payout.history.WithdrawalViewModel
import java.util.Locale

class WithdrawalViewHolder(itemView: View) :
    TransactionHistoryViewHolder<WithdrawalViewModel>(itemView) {


    override fun setAction(historyItem: WithdrawalViewModel) {
        actionView.text = historyItem.action
        amountView.text = String.format(Locale.US, "$%.2f", historyItem.amount)
        destinationView.text = ""
        destinationView.text = "You"

        // Without a context, the amount keeps whatever color the recycled view last had.
        getContext()?.let {
            amountView.setTextColor(it.resources.getColor(R.color.payout_red))
        }
    }
}
