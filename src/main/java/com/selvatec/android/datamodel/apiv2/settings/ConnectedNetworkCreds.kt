/*
 * Serializable Gson model of one linked social-network account: two ids, an access token, the
 * network name, the user's id on that network, the token expiry as text and a nested UserInfo.
 * Every constructor parameter is required, and init copies each into its property.
 */
package com.selvatec.android.datamodel.apiv2.settings

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ConnectedNetworkCreds(
    id: Int,
    userId: Int,
    token: String,
    network: String,
    socUserId: String,
    expireTokenDate: String, userInfo: UserInfo
) : Serializable {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("user-id")
    var userId: Int = 0

    /**
     * Gson reads the token from either "access-token" or "token" but always writes it under
     * "access-token".
     */
    @SerializedName(value = "access-token", alternate = ["token"])
    var token: String

    @SerializedName("social-network")
    var network: String

    @SerializedName("social-user-id")
    var socUserId: String

    @SerializedName("expire-token-date")
    var expireTokenDate: String

    @SerializedName("user-info")
    var userInfo: UserInfo

    init {
        this.id = id
        this.userId = userId
        this.token = token
        this.network = network
        this.socUserId = socUserId
        this.expireTokenDate = expireTokenDate
        this.userInfo = userInfo
    }
}
