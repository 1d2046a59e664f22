/*
 * Pairs a status string with a timer string; both are empty when absent.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

class PublicationPermission(
    @SerializedName("status") var status: String = "",

    @SerializedName("timer") var timer: String = "",
)
