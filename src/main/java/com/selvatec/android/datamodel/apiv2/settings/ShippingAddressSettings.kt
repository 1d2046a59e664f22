/*
 * Serializable Gson model of a shipping address: the recipient's full name, three address lines, a
 * nested LocationSettings and a zip code. Every constructor argument defaults to null, and init
 * copies each into its property, so callers can pass only the parts they have, by name.
 */
package com.selvatec.android.datamodel.apiv2.settings

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ShippingAddressSettings(
    fullName: String? = null,
    addressLine1: String? = null,
    addressLine2: String? = null,
    addressLine3: String? = null, location: LocationSettings? = null,
    zipCode: String? = null
) : Serializable {

    @SerializedName("full-name")
    var fullName: String? = null

    @SerializedName("address-line1")
    var addressLine1: String? = null

    @SerializedName("address-line2")
    var addressLine2: String? = null

    @SerializedName("address-line3")
    var addressLine3: String? = null

    /**
     * Written as its own nested JSON object under "location", not flattened into the address.
     */
    @SerializedName("location")
    var location: LocationSettings? = null

    @SerializedName("zip-code")
    var zipCode: String? = null

    init {
        this.fullName = fullName
        this.addressLine1 = addressLine1
        this.addressLine2 = addressLine2
        this.addressLine3 = addressLine3
        this.location = location
        this.zipCode = zipCode
    }
}
