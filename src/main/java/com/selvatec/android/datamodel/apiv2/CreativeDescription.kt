/*
 * Limit on user description length for one social network, keyed by the network string.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

class CreativeDescription(
        @SerializedName("user-description-max-length")
        var maxLength: Long = 0,
        @SerializedName("social-network")
        var network: String = ""
)
