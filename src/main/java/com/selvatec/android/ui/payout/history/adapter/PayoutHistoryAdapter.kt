/*
 * Feeds payout history rows to a RecyclerView from the adapter's own copy of the item list.
 * getItemViewType maps each model's type through HistoryTypes, and onCreateViewHolder inflates one
 * shared layout and picks a holder by that code. onBindViewHolder then casts the model to the
 * class that holder expects. addAll appends and cleanAll empties the list, and both refresh the
 * whole view.
 */
package com.selvatec.android.ui.payout.history.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.the8app.sdk.R
import com.selvatec.android.ui.payout.history.AdsActivationViewModel
import com.selvatec.android.ui.payout.history.DepositViewModel
import com.selvatec.android.ui.payout.history.DonateViewModel
import com.selvatec.android.ui.payout.history.HistoryTypes
import com.selvatec.android.ui.payout.history.HistoryViewModel
import com.selvatec.android.ui.payout.history.WithdrawalViewModel

class PayoutHistoryAdapter(historyItems: List<HistoryViewModel>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Held as a copy, so changes to the caller's list never reach the adapter, and addAll can
     * append to it.
     */
    private val historyItems: ArrayList<HistoryViewModel>

    init {
        // A null list starts the adapter empty.
        this.historyItems = ArrayList(historyItems ?: emptyList())
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_payment_history,
            parent,
            false
        )

        // Every type uses the same layout. Any other code gets the ads activation holder.
        return when (viewType) {
            HistoryTypes.DONATION -> DonationViewHolder(view)
            HistoryTypes.WITHDRAWAL -> WithdrawalViewHolder(view)
            HistoryTypes.DEPOSIT -> DepositViewHolder(view)
            else -> AdsActivationViewHolder(view)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast below only works if each model's class matches the holder picked from its type
        // code. Any unmatched code gets the ads holder, and a model of another class then throws
        // ClassCastException.
        val model = historyItems[position]
        when (holder) {
            is DepositViewHolder -> holder.onBindData(model as DepositViewModel)
            is DonationViewHolder -> holder.onBindData(model as DonateViewModel)
            is AdsActivationViewHolder -> holder.onBindData(
                model as AdsActivationViewModel
            )
            is WithdrawalViewHolder -> holder.onBindData(
                model as WithdrawalViewModel
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        val model = historyItems[position]

        return HistoryTypes.getHistoryType(model.type)
    }

    override fun getItemCount(): Int {
        return historyItems.size
    }

    fun addAll(historyItems: List<HistoryViewModel>) {
        this.historyItems.addAll(historyItems)
        // Every row is redrawn, including the ones already on screen, not just the appended range.
        notifyDataSetChanged()
    }

    fun cleanAll() {
        notifyItemRangeRemoved(0, historyItems.size)
        historyItems.clear()
        notifyDataSetChanged()
    }

}
