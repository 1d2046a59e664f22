/*
 * Binds a donation row with the amount in red dollars and a destination line naming the recipient.
 * When the model has an avatar URL, it is passed to Interactors.glide.loadCircleImage for the icon
 * view.
 */
package com.selvatec.android.ui.payout.history.adapter

import android.view.View
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.ui.payout.history.DonateViewModel
import java.util.Locale

class DonationViewHolder(itemView: View) :
    TransactionHistoryViewHolder<DonateViewModel>(itemView) {
    override fun setAction(historyItem: DonateViewModel) {
        actionView.text = historyItem.action
        amountView.text = String.format(Locale.US, "$%.2f", historyItem.amount)
        // Cleared first so that a recycled row shows no stale destination when the context is
        // gone.
        destinationView.text = ""

        getContext()?.let {
            destinationView.text = it.getString(
                R.string.payout_history_donated_action,
                historyItem.recipientName
            )

            amountView.setTextColor(it.resources.getColor(R.color.payout_red))
        }
    }

    override fun setActionIcon(historyItem: DonateViewModel) {
        // The base call sets the type icon first, so a row with a null avatar URL still shows that
        // icon.
        super.setActionIcon(historyItem)

        historyItem.recipientAvatarUrl?.let {
            Interactors.glide.loadCircleImage(it, actionIconView)
        }
    }
}
