/*
 * Wraps the loading row in a list holder; update ignores the offer because the spinner shows no
 * data.
 */
package com.selvatec.android.ui.sponsorHub.offerList

import android.content.Context
import com.selvatec.android.datamodel.apiv2.SponsorOffer

class LoadingViewHolder(
    context: Context,
    val ui: LoadingItemUI = LoadingItemUI(context)
) : OfferListHolder<SponsorOffer>(ui.itemView) {
    override fun update(model: SponsorOffer) {
    }
}
