/*
 * Holds extra per-profile state, which here is only whether the profile is followed.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class ProfileExt : Serializable {
    @SerializedName("is-followed")
    open var isFollowed: Boolean = false
}
