/*
 * Gson-mapped static page texts: five string fields under hyphenated JSON keys, each defaulting to
 * an empty string when not supplied.
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class StaticPagesResponse (
    @SerializedName("contact-us") val contactUs: String = "",
    @SerializedName("how-it-works") val howItWorks: String = "",
    @SerializedName("terms-and-conditions") val terms: String = "",
    @SerializedName("guidelines") val guidelines: String = "",
    @SerializedName("privacy-policy") val privacyPolicy: String = ""
)
