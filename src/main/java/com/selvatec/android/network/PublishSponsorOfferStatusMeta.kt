/*
 * Gson model carrying one id string, used as the nullable meta of PublishSponsorOfferStatus.
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class PublishSponsorOfferStatusMeta
    (
    @SerializedName("id")
    val id: String
) {
}
