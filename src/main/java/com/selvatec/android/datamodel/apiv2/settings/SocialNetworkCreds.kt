package com.selvatec.android.datamodel.apiv2.settings

import com.google.gson.annotations.SerializedName

/**
 * What a social network's log-in gives, sent to connect that network to the profile.
 */
class SocialNetworkCreds(
    @SerializedName("access-token")
    var token: String? = null,

    @SerializedName("token-secret")
    var tokenSecret: String? = null,

    @SerializedName("social-user-id")
    var socUserId: String? = null,

    @SerializedName("user-name")
    var userName: String? = null,

    @SerializedName("expire-token-date")
    var expireTokenDate: String? = null
)
