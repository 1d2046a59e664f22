/*
 * A view holder base whose update binds one model into its view.
 */
package com.selvatec.android.ui.sponsorHub.offerList

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class OfferListHolder<M>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun update(model: M)
}
