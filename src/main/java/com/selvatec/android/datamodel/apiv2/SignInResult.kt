/*
 * The sign-in response, holding a token plus server-driven feature switches and the URLs and
 * wording used for payment sharing.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

/**
 * Feature flags default to true, so a response that omits them leaves those features enabled;
 * string fields default to empty.
 */
class SignInResult(
    @SerializedName("token")
    var token: String = "",

    @SerializedName("native-ad-channel-enabled")
    var nativeAdEnabled: Boolean = true,

    @SerializedName("sdk-enabled")
    var sdkEnabled: Boolean = true,

    @SerializedName("charity-on-onboarding-enabled")
    var charityEnabled: Boolean = true,

    @SerializedName("payments-share-payout-url")
    var paymentsSharePayoutUrl: String = "",

    @SerializedName("payments-share-payout-wording")
    var paymentsSharePayoutWording: String = "",

    @SerializedName("payments-share-payforward-url")
    var paymentsSharePayforwardUrl: String = "",

    @SerializedName("payments-share-payforward-wording")
    var paymentsSharePayforwardWording: String = "",
)
