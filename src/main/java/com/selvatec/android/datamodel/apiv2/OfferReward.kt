/*
 * Groups an offer's rewards, and each part is null when absent. Cash, impact and product all reuse
 * RewardCash. Because the class is Serializable, every nested object must be Serializable too.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OfferReward(
        @SerializedName("cash")
        var cash : RewardCash? = null,

        @SerializedName("impact")
        var impact: RewardCash? = null,

        @SerializedName("offer-product")
        var product : RewardCash? = null,

        @SerializedName("offer-code")
        var offerCode : OfferCode? = null,

        @SerializedName("donation")
        var donation: RewardDonation? = null
) : Serializable
