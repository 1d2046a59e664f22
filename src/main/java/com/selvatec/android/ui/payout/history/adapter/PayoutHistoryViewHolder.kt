/*
 * Base holder for one payout history row. It looks up each view of the shared row layout once, at
 * construction, and fills them on bind. onBindData runs setAction, setDate and setActionIcon in
 * that order, so a subclass overriding setActionIcon can draw over the type icon. Subclasses must
 * supply setAction, and code that reads the context through getContext skips its work when it is
 * null.
 */
package com.selvatec.android.ui.payout.history.adapter

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.the8app.sdk.R
import com.selvatec.android.ui.payout.history.HistoryTypes
import com.selvatec.android.ui.payout.history.HistoryViewModel
import java.lang.ref.WeakReference

abstract class PayoutHistoryViewHolder<T : HistoryViewModel>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    val actionView: AppCompatTextView = itemView.findViewById(R.id.text_action)
    val dateView: AppCompatTextView = itemView.findViewById(R.id.text_date)
    val transactionIdView: AppCompatTextView = itemView.findViewById(R.id.text_transaction_id)

    val transactionStatusView: AppCompatTextView = itemView.findViewById(R.id.text_transaction_status)
    val actionIconView: AppCompatImageView = itemView.findViewById(R.id.image_action_icon)
    val remainingBalanceView: AppCompatTextView =
        itemView.findViewById(R.id.text_remaining_balance)
    val amountView: AppCompatTextView = itemView.findViewById(R.id.text_amount)
    val destinationView: AppCompatTextView = itemView.findViewById(R.id.text_destination)

    /**
     * Held weakly, so the holder does not keep the context alive and getContext can return null.
     */
    protected var contextRef: WeakReference<Context> = WeakReference(itemView.context)

    protected open fun onBindData(historyItem: T) {
        setAction(historyItem)
        setDate(historyItem)
        setActionIcon(historyItem)
    }

    fun getContext(): Context? {
        return contextRef.get()
    }

    protected fun setDate(historyItem: T) {
        dateView.text = historyItem.date
    }

    protected open fun setActionIcon(historyItem: T) {
        // The icon resource for the model's type comes from HistoryTypes, so every row gets one
        // before any subclass override runs.
        val iconDrawable = HistoryTypes.getIconByType(historyItem.type)

        actionIconView.setImageResource(iconDrawable)
    }

    protected abstract fun setAction(historyItem: T)
}
