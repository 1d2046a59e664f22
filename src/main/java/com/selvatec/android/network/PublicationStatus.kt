/*
 * Gson model of one publication result: its state, target network, meta id, and a code and message
 * string.
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class PublicationStatus(
    @SerializedName("state")
    val state: PublicationState,

    @SerializedName("target")
    val target : PublicationStatusTarget,

    @SerializedName("meta")
    val meta : PublicationStatusMeta,

    @SerializedName("code")
    val code: String,

    @SerializedName("message")
    val message: String
) {
}
