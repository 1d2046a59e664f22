/*
 * Describes one notification with its id, read flag, timestamp, type string and nested content.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName
import java.util.Date

class NotificationModel {
    @SerializedName("content")
    var content: NotificationContent? = null

    @SerializedName("id")
    var id: Long = 0

    /**
     * A nullable Boolean, so a missing is-read key leaves null, which is distinct from false.
     */
    @SerializedName("is-read")
    var isRead: Boolean? = null

    @SerializedName("timestamp")
    var timestamp: Date? = null

    @SerializedName("notification-type")
    var notificationType: String = ""
}
