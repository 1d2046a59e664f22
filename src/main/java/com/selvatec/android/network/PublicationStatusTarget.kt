/*
 * Gson model naming the social network that a publication status refers to.
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class PublicationStatusTarget(
    @SerializedName("social-network")
    var socialNetwork: String
) {
}
