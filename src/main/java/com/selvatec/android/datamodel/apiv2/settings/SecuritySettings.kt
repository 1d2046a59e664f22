package com.selvatec.android.datamodel.apiv2.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A missing key reads as false, leaving phone verification off.
 */
class SecuritySettings : Serializable {
    /**
     * Verify by phone preference: `true` means verification by phone is enabled.
     */
    @SerializedName("verify-by-phone")
    @Expose
    var isVerifyByPhone = false
}
