/*
 * Serializable Gson model holding the linked accounts as ConnectedNetworkCreds and the names of
 * the supported networks, both required arrays set by init.
 */
package com.selvatec.android.datamodel.apiv2.settings

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ConnectedSocialNetworks(
    accounts: Array<ConnectedNetworkCreds>,
    supportedNetworks: Array<String>
) : Serializable {
    @SerializedName("accounts")
    var accounts: Array<ConnectedNetworkCreds>

    @SerializedName("supported-networks")
    var supportedNetworks: Array<String>

    init {
        this.accounts = accounts
        this.supportedNetworks = supportedNetworks
    }
}
