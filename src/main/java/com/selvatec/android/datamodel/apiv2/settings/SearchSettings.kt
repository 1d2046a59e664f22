package com.selvatec.android.datamodel.apiv2.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every flag defaults to false, so a missing key leaves that search route disallowed.
 */
class SearchSettings : Serializable {
    /**
     * `true` means user allows other people to search by first and last names.
     */
    @SerializedName("by-first-and-last-name")
    @Expose
    var isByFirstLast = false

    /**
     * `true` means user allows other people to search by username.
     */
    @SerializedName("by-user-name")
    @Expose
    var isByUsername = false

    /**
     * `true` means user allows other people to search by email.
     */
    @SerializedName("by-email")
    @Expose
    var isByEmail = false
}
