/*
 * Gson body sending a list of PublishSponsorOfferTarget entries as "targets".
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class PublishSponsorOfferRequest
    (
    @SerializedName("targets")
    val targets: List<PublishSponsorOfferTarget>
    ) {
}
