/*
 * Describes a redeemable offer code with its info, link, numeric value and description.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OfferCode(
        @SerializedName("info")
        var info: String? = null,
        @SerializedName("url")
        var url: String? = null,
        @SerializedName("value")
        var value: Float = 0f,
        @SerializedName("description")
        var description: String? = null
) : Serializable {

    /**
     * Counts only info and description, so a code carrying just a url and value 5 still reports
     * empty.
     */
    fun isEmpty() : Boolean {
        return (info == null && description == null)
    }
}
