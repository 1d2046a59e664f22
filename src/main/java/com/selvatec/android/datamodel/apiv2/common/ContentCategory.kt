/*
 * Gson-mapped pair of a name and a code, both nullable; the no-argument constructor leaves both
 * null, the other sets both.
 */
package com.selvatec.android.datamodel.apiv2.common

import com.google.gson.annotations.SerializedName

class ContentCategory {
    @SerializedName("name")
    var name: String? = null
    @SerializedName("code")
    var code: String? = null

    constructor() {}

    constructor(name: String?, code: String?) {
        this.name = name
        this.code = code
    }
}
