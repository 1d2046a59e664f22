/*
 * Gson-mapped id and name; the constructor defaults give id 0 and a null name, which init copies
 * into the fields.
 */
package com.selvatec.android.datamodel.apiv2.common

import com.google.gson.annotations.SerializedName

class Gender(id: Long = 0, name: String? = null) {
    @SerializedName("id")
    var id: Long = 0

    @SerializedName("name")
    var name: String? = null

    init {
        this.id = id
        this.name = name
    }
}
