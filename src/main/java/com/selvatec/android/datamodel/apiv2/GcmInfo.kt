/*
 * Push token payload whose device-type is fixed as the string "AndroidPhone".
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

class GcmInfo(
        @SerializedName("push-token")
        var pushToken : String
){
    @SerializedName("device-type")
    val deviceType = "AndroidPhone"
}
