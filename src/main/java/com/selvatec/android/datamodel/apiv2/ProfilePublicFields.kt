/*
 * Flags that mark whether a profile's location and birth-day are public; both default to false.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class ProfilePublicFields : Serializable {
    @SerializedName("location")
    open var isLocation: Boolean = false

    @SerializedName("birth-day")
    open var isBirthDay: Boolean = false
}
