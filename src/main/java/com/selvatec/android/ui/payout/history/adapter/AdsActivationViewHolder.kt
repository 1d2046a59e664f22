/*
 * Binds an ads-activation history row. It shows only the action text, and date and icon come from
 * the base holder's shared bind.
 */
package com.selvatec.android.ui.payout.history.adapter

import android.view.View
import com.selvatec.android.ui.payout.history.AdsActivationViewModel

class AdsActivationViewHolder(itemView: View) :
    PayoutHistoryViewHolder<AdsActivationViewModel>(itemView) {

    public override fun onBindData(historyItem: AdsActivationViewModel) {
        super.onBindData(historyItem)
    }

    override fun setAction(historyItem: AdsActivationViewModel) {
        actionView.text = historyItem.action
        // Cleared because rows are recycled and may still show an older row's destination.
        destinationView.text = ""
    }

}
