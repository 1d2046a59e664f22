/*
 * Holds a notification's caption and description, which default to empty strings, plus an optional
 * sponsor-hub block.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

class NotificationContent {
    @SerializedName("sponsor-hub")
    var sponsorHub: NotificationSponsorHub? = null

    @SerializedName("caption")
    var caption: String = ""

    @SerializedName("description")
    var description: String = ""
}
