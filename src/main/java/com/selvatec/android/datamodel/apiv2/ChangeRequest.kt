/*
 * Serializable holder for the description text of a change request, which is null when absent.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ChangeRequest (
    @SerializedName("description")
    var description: String? = null
) : Serializable
