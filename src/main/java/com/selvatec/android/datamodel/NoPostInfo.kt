/*
 * Holds a campaign id and its product URL, which Gson maps from the JSON keys of the same names.
 */
package com.selvatec.android.datamodel

import com.google.gson.annotations.SerializedName

class NoPostInfo (
    @SerializedName("campaignId")
    val campaignId: Long,

    @SerializedName("productUrl")
    val productUrl: String
)
