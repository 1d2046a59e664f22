package com.selvatec.android.ui.payout.history.adapter

import android.view.View
import com.the8app.sdk.R
import com.selvatec.android.ui.payout.history.TransactionHistoryViewModel

abstract class TransactionHistoryViewHolder<T : TransactionHistoryViewModel>(itemView: View) :
    PayoutHistoryViewHolder<T>(itemView) {

    /** The status colors the layout gives, for every status but "Failed". */
    private val statusColors = transactionStatusView.textColors

    /**
     * Runs the base binding first, then fills the fields that only transactions have.
     */
    public override fun onBindData(item: T) {
        super.onBindData(item)

        setTransactionId(item)
        setTransactionStatus(item)
        setRemainingBalance(item)
    }

    protected fun setTransactionStatus(item: T) {
        transactionStatusView.text = item.transactionStatus

        // Exact, case-sensitive match: only the status "Failed" is colored red; a recycled row
        // gets the layout's colors back for any other status.
        if ("Failed" == item.transactionStatus) {
            getContext()?.let {
                transactionStatusView.setTextColor(
                    it.resources.getColor(R.color.payout_red)
                )
            }
        } else {
            transactionStatusView.setTextColor(statusColors)
        }
    }

    protected fun setTransactionId(item: T) {
        // Adds a leading "#", so id "A12" shows as "#A12".
        transactionIdView.text = String.format("#%s", item.transactionId)
    }

    protected fun setRemainingBalance(item: T) {
        var remainingBalance = ""

        // Stays empty when the context has been released.
        getContext()?.let {
            remainingBalance = it.getString(R.string.payout_history_remaining, item.remainingBalance)
        }

        remainingBalanceView.text = remainingBalance
    }
}
