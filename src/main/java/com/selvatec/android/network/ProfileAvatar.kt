package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

/**
 * The answer to an avatar upload: where the new avatar is.
 */
class ProfileAvatar {
    @SerializedName("url")
    var url: String? = null
}
