/*
 * Holds profile data mapped to JSON by Gson, with each property bound to a hyphenated key through
 * SerializedName. Nested ProfilePublicFields and ProfileExt objects carry visibility flags and
 * follow state. The class is Serializable, so every nested type it holds must be Serializable too.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

open class Profile : Serializable {

    @SerializedName("id")
    open var id: Long = 0

    @SerializedName("about")
    open var about: String? = null

    @SerializedName("avatar-url")
    open var avatarUrl: String = ""

    @SerializedName("user-name")
    open var userName: String = ""

    @SerializedName("email")
    open var email: String? = null

    @SerializedName("phone")
    open var phone: String? = null

    @SerializedName("first-name")
    open var firstName: String = ""

    @SerializedName("last-name")
    open var lastName: String = ""

    @SerializedName("birth-day")
    open var birthDay: Date? = null

    @SerializedName("sex")
    open var sex: String? = null

    @SerializedName("extended-gender")
    open var extendedGender: Long = 0

    @SerializedName("location")
    open var location: String? = null

    @SerializedName("public-fields")
    open var publicFields: ProfilePublicFields? = null

    /**
     * Gson reads this value from either shareLink-url or share-url, but writes it only as
     * shareLink-url.
     */
    @SerializedName(value = "shareLink-url", alternate = ["share-url"])
    open var shareUrl: String? = null

    /**
     * This non-null default keeps ext.isFollowed readable when the key is absent from the JSON.
     */
    @SerializedName("ext")
    open var ext: ProfileExt =
        ProfileExt()

    @SerializedName("categories")
    open var categories: ArrayList<String> = arrayListOf()

    @SerializedName("links")
    open var links: ArrayList<String> = arrayListOf()

    @SerializedName("push-notification-enabled")
    open var pushNotificationEnabled: Boolean = true
}
