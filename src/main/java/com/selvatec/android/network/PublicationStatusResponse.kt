/*
 * Gson model of a status reply: media type, a PublicationStatus list and supported platform names,
 * each defaulting empty.
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class PublicationStatusResponse (
    @SerializedName("media-type")
    val mediaType: String = "",

    @SerializedName("statuses")
    val statuses : ArrayList<PublicationStatus> = arrayListOf(),

    @SerializedName("supported-platforms")
    val supportedPlatforms : ArrayList<String> = arrayListOf()
) {



}
