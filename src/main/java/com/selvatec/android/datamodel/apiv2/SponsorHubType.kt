/*
 * Creator and Sponsor carry no SerializedName, so Gson matches their exact names.
 */
package com.selvatec.android.datamodel.apiv2

enum class SponsorHubType {
    Creator,

    Sponsor,
}
