/*
 * Identifies an offer by id and campaign id, with an optional media URL, where both ids default to
 * 0.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

class OfferInfo(
        @SerializedName("id")
        var id : Long = 0,

        @SerializedName("campaign-id")
        var campaignId : Long = 0,

        @SerializedName("media-url")
        val mediaUrl : String? = null
)
