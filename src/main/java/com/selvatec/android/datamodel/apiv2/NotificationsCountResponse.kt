/*
 * Carries one count, read from the JSON key ad.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

class NotificationsCountResponse (
        @SerializedName("ad")
        var ad: Int
)
