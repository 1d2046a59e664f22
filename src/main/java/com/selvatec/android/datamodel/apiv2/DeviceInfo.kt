/*
 * Sends the device push token and location. deviceType is a body field set to 3 unless it is
 * changed after construction.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

class DeviceInfo (
         @SerializedName("push-token")
         var pushToken: String?,

         @SerializedName("location")
         var location: Geolocation
){
    @SerializedName("device-type")
    var deviceType: Int = 3
}
