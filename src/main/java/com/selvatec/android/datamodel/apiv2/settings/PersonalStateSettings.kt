package com.selvatec.android.datamodel.apiv2.settings

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PersonalStateSettings(
    relationshipStatus: String? = null,
    children: String? = null,
    pets: String? = null
) : Serializable {

    @SerializedName("relationship-status")
    var relationshipStatus: String? = null

    /**
     * Key is written as a Unicode escape (its first letter is the Cyrillic \u0441) and must match the
     * payload exactly.
     */
    @SerializedName("\u0441hildren")
    var children: String? = null

    @SerializedName("pets")
    var pets: String? = null

    init {
        this.relationshipStatus = relationshipStatus
        this.children = children
        this.pets = pets
    }

}
