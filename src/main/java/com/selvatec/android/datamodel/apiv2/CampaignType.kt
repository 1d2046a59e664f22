/*
 * Campaign kinds as Gson reads them: each JSON name equals its constant's name, and Gson turns an
 * unknown name into null.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

enum class CampaignType{

    @SerializedName("CreatorContent")
    CreatorContent,

    @SerializedName("SponsorContent")
    SponsorContent,

    @SerializedName("SubmitCreative")
    SubmitCreative,

    @SerializedName("Freebies")
    Freebies,

    @SerializedName("External")
    External,

}
