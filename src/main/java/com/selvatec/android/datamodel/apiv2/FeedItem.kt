/*
 * One feed entry: a type string plus a sponsor offer and a motivational post, each null when
 * absent.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

class FeedItem(
    @SerializedName("type")
    var type: String = "",

    @SerializedName("sponsor-offer")
    var offer: SponsorOffer? = null,

    @SerializedName("motivational-post")
    var motivational: Motivational? = null
)
