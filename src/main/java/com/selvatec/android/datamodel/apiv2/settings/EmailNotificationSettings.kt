/*
 * Serializable set of Gson-mapped email notification switches, one per topic or activity type,
 * each false until set or deserialized.
 */
package com.selvatec.android.datamodel.apiv2.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EmailNotificationSettings : Serializable {
    /**
     * The Kotlin names carry an "is" prefix, but Gson reads and writes only the keys given in
     * SerializedName.
     */
    @SerializedName("tips")
    @Expose
    var isTips: Boolean = false
    @SerializedName("suggestions")
    @Expose
    var isSuggestions: Boolean = false
    @SerializedName("news")
    @Expose
    var isNews: Boolean = false
    @SerializedName("new-comments")
    @Expose
    var isNewComments: Boolean = false
    @SerializedName("new-reposts")
    @Expose
    var isNewReposts: Boolean = false
    @SerializedName("new-followers")
    @Expose
    var isNewFollowers: Boolean = false
}
