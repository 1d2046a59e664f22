/*
 * Gson maps each settings group to its hyphenated key. Only personal-state starts non-null, so it
 * can be read without a check; the other groups stay null unless the JSON carries them. Being
 * Serializable, the object can travel in intent extras and bundles.
 */
package com.selvatec.android.datamodel.apiv2.settings

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The profile's settings, read and written whole.
 */
class UserSettings : Serializable {
    /**
     * A JSON null under this key still replaces the default with null.
     */
    @SerializedName("personal-state")
    var personalStateSettings: PersonalStateSettings = PersonalStateSettings()

    @SerializedName("offer-preferences")
    var offerPreferences: OfferPreferences? = null

    @SerializedName("search")
    var searchSettings: SearchSettings? = null

    @SerializedName("security")
    var securitySettings: SecuritySettings? = null

    @SerializedName("email-notifications")
    var emailNotificationSettings: EmailNotificationSettings? = null

    @SerializedName("clothing-size")
    var clothingSizeSettings: ClothingSizeSettings? = null

    @SerializedName("shipping-address")
    var shippingAddressSettings: ShippingAddressSettings? = null
}
