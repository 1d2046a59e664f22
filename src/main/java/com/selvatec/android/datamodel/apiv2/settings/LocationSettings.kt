/*
 * Serializable Gson model of a state, city and country as nullable text, each null until set;
 * ShippingAddressSettings nests it as its location.
 */
package com.selvatec.android.datamodel.apiv2.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LocationSettings : Serializable {
    @SerializedName("state")
    @Expose
    var state: String? = null
    @SerializedName("city")
    @Expose
    var city: String? = null
    @SerializedName("country")
    @Expose
    var country: String? = null
}
