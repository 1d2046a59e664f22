package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

class NotificationSponsorHub {
    @SerializedName("campaign-id")
    var campaignId: Long = 0

    @SerializedName("offer-id")
    var offerId: Long = 0

    @SerializedName("alert-type")
    var alertType: String = ""

    /**
     * Falls back to Cloud8Type.NewOffers when the payload omits cloud8-type.
     */
    @SerializedName("cloud8-type")
    var cloud8Type: String = Cloud8Type.NewOffers
}
