/*
 * Gson model carrying one id string for a publication status.
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class PublicationStatusMeta (
    @SerializedName("id")
    var id: String
) {
}
