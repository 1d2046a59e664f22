/*
 * Server reply saying whether an update is required. It stays false when the key is missing.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

class DeviceInfoAnswer {
    @SerializedName("update-required")
    var updateRequired: Boolean = false
}
