/*
 * Says who chooses a donation recipient, the user or the sponsor, using the names found in JSON.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

enum class DonationRecipientType{

    @SerializedName("UserChosen")
    UserChosen,

    @SerializedName("SponsorChosen")
    SponsorChosen,
}
