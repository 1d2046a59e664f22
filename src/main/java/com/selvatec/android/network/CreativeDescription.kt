/*
 * Gson model of a description, a user description and that user description's maximum length, all
 * nullable.
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class CreativeDescription(
    @SerializedName("description")
    val description: String? = null,

    @SerializedName("user-description")
    val userDescription: String? = null,

    @SerializedName("user-description-max-length")
    val maxLength: Int? = null) {

}
