package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

/**
 * The device's position, sent with its device info.
 */
class Geolocation(
        @SerializedName("latitude")
        var latitude: Double,

        @SerializedName("longitude")
        var longitude: Double
)
