/*
 * Keeps models in a list and feeds them to a RecyclerView, adding a trailing loading row while
 * isAllContent is false. getItemCount, getItemViewType and onBindViewHolder share that rule, so
 * the last position is typed TYPE_LOADING and never bound. Loads replace or append models and then
 * refresh every row.
 */
package com.selvatec.android.ui.sponsorHub.offerList

import androidx.recyclerview.widget.RecyclerView
import com.selvatec.android.datamodel.apiv2.SponsorOffer

abstract class OfferListAdapter<M, VH : OfferListHolder<in M>> : RecyclerView.Adapter<VH>() {
    protected val models = ArrayList<M>()
    protected val TYPE_OFFER = 1
    protected val TYPE_LOADING = 3
    var isAllContent = true
        set(value) {
            field = value
            if (value) notifyDataSetChanged()
        }

    override fun getItemCount() =
            when {
                // An empty list shows no rows, not even the loading row.
                models.size == 0 -> 0
                isAllContent -> models.size
                else -> models.size + 1
            }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (!isAllContent && itemCount - 1 != position || isAllContent) holder.update(getItem(position))
    }

    override fun getItemViewType(position: Int) =
            if (position == itemCount - 1 && !isAllContent) TYPE_LOADING else TYPE_OFFER

    fun clearAndAddAll(data: Collection<M>) {
        models.clear()
        for (model in data) {
            models.add(model)
        }
        notifyDataSetChanged()
    }

    fun addAll(data: Collection<M>) {
        for (model in data) {
            models.add(model)
        }
        notifyDataSetChanged()
    }

    // Position right after the first [order] sponsor offers, or the list size if there are fewer.
    fun findOrderPlace(order: Int): Int {
        var count = 0
        (models.size - 1).let {
            return if (it >= 0) {
                var place = 0
                var index = 0
                // For example, models [x, offer, offer] with order 1 counts the offer at index 1
                // and returns 2.
                while (order > count) {
                    if (models[index] is SponsorOffer) count++
                    if (index != it) {
                        place++
                        index++
                    } else {
                        place++
                        break
                    }
                }
                place
            } else {
                // An empty list gives 0.
                count
            }
        }
    }

    protected abstract fun getModelId(model: M): Any

    protected fun getItem(position: Int) = models[position]
}
