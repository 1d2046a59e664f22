/*
 * Gson model of one per-target result: its target, a Published or Failed state, message and code
 * strings, and a meta that may be null.
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class PublishSponsorOfferStatus(
    @SerializedName("target")
    val target: PublishSponsorOfferTarget,

    @SerializedName("state")
    val state: PublicationState,

    @SerializedName("message")
    val message: String,

    @SerializedName("code")
    val code: String,

    @SerializedName("meta")
    val meta : PublishSponsorOfferStatusMeta?

) {


}
