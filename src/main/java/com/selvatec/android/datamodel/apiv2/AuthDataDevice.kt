/*
 * Device identity used for authentication, serialized by Gson under hyphenated keys.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName
import com.selvatec.android.app.Interactors
import com.selvatec.android.sdk.internal.SDKInternal

class AuthDataDevice @JvmOverloads constructor(
        @SerializedName("device-id")
         var deviceId : String,

        @SerializedName("host-app-id")
         var hostAppId : String?,

        @SerializedName("push-token")
         var pushToken : String? = "",

        @SerializedName("device-type")
        var deviceType: Int = 3,

        @SerializedName("referral-campaign-id")
        var referralId: String? = SDKInternal.referralId,

        @SerializedName("social-user-id")
        var socialUserId: String? = Interactors.preferences.the8CloudSdkInfo.trillerUserId
)
