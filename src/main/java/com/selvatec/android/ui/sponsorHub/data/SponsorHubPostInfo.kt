/*
 * Wraps a sponsor offer whose id and campaign type are read live from offer, so reassigning offer
 * changes both; postItem starts null.
 */
package com.selvatec.android.ui.sponsorHub.data

import com.selvatec.android.datamodel.apiv2.CampaignType
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.ui.post.PostItem

class SponsorHubPostInfo(var offer: SponsorOffer) {
    val offerId get() = offer.id
    val campaignType: CampaignType get() = offer.campaignType
    var postItem: PostItem? = null
}
