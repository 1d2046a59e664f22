package com.selvatec.android.datamodel.apiv2.settings

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The social account's owner as shown next to a connected network.
 */
class UserInfo(
    @SerializedName("full-name")
    var fullName: String,

    @SerializedName("user-name")
    var userName: String?,

    @SerializedName("avatar-url")
    var avatarUrl: String?
) : Serializable
