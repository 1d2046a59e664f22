/*
 * Gson-mapped publish target: a required social network name plus optional page id, overrides and
 * share URL.
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class PublishSponsorOfferTarget (
    @SerializedName("social-network") val network: String,
    @SerializedName("page-id") val pageId: String? = null,
    @SerializedName("overrides") val overrides: Overrides? = null,
    @SerializedName("share-url") val shareUrl: String? = null
)
