package com.selvatec.android.datamodel.apiv2.settings

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PersonalStateSettings(
    relationshipStatus: String? = null,
    сhildren: String? = null,
    pets: String? = null
) : Serializable {

    @SerializedName("relationship-status")
    var relationshipStatus: String? = null

    /**
     * Key is written as a Unicode escape and must match the payload exactly; the property name
     * uses the same character.
     */
    @SerializedName("\u0441hildren")
    var сhildren: String? = null

    @SerializedName("pets")
    var pets: String? = null

    init {
        this.relationshipStatus = relationshipStatus
        this.сhildren = сhildren
        this.pets = pets
    }

}
