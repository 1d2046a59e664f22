/*
 * Serializable Gson model of pants, shirt, shoe and hat sizes; every constructor argument defaults
 * to null, so a call with no arguments yields all four sizes unset.
 */
package com.selvatec.android.datamodel.apiv2.settings

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ClothingSizeSettings(
    pantsSize: String? = null,
    shirtSize: String? = null,
    shoesSize: Float? = null,
    hatSize: String? = null
) : Serializable {

    @SerializedName("pants")
    var pantsSize: String? = null

    @SerializedName("shirt")
    var shirtSize: String? = null

    /**
     * Shoe size is a nullable number, unlike the other three sizes, which are text.
     */
    @SerializedName("shoes")
    var shoesSize: Float? = null

    @SerializedName("hat")
    var hatSize: String? = null

    init {
        this.pantsSize = pantsSize
        this.shirtSize = shirtSize
        this.shoesSize = shoesSize
        this.hatSize = hatSize
    }
}
