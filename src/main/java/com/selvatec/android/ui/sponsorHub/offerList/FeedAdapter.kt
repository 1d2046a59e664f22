/*
 * Binds feed items, sponsor offers and other models alike, through NewOfferViewHolder. Each
 * SponsorOffer bound is recorded once as an (id, campaignId) pair, and getTrackedOffers returns
 * that record.
 */
package com.selvatec.android.ui.sponsorHub.offerList

import android.content.Context
import android.view.ViewGroup
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import kotlin.Pair

class FeedAdapter : OfferListAdapter<Any, OfferListHolder<Any>>() {

    /**
     * Kept in first-bind order; contains is a linear scan over it.
     */
    private val trackedOffers = ArrayList<Pair<Long, Long>>() // offer and campaign id

    /**
     * Returns the list itself, read-only, so later binds show up in it.
     */
    fun getTrackedOffers(): List<Pair<Long, Long>> = trackedOffers

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferListHolder<Any> {
        val context: Context = parent.context
        return NewOfferViewHolder(context)
    }

    override fun getModelId(model: Any): Long {
        if (model is SponsorOffer) return model.id
        // Non-offer items all get id 0.
        return 0
    }

    override fun onBindViewHolder(holder: OfferListHolder<Any>, position: Int) {
        super.onBindViewHolder(holder, position)
        val model = getItem(position)

        // track offer
        if (model is SponsorOffer) {
            val track = model.id to model.campaignId
            val isExist = trackedOffers.contains(track)
            // Pairs with both ids 0 are skipped, and repeats add nothing: binding offer 12 of
            // campaign 0 records (12, 0) once, however often it scrolls back into view.
            if (!(model.id == 0L && model.campaignId == 0L) && isExist == false) trackedOffers.add(track)
        }
    }
}
