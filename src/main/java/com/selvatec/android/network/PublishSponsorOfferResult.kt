/*
 * Gson model holding a list of PublishSponsorOfferStatus entries under "statuses".
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class PublishSponsorOfferResult(
    @SerializedName("statuses")
    val statuses: List<PublishSponsorOfferStatus>
) {
}
