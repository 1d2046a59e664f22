/*
 * Lists the reward models as enum constants that Gson matches by their SerializedName values.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

/**
 * Reward Model.
 */
enum class RewardModel {
    @SerializedName("None")
    None,

    @SerializedName("CPC")
    CPC,

    @SerializedName("CPE")
    CPE,

    @SerializedName("CPM")
    CPM,

    @SerializedName("CPI")
    CPI,

    @SerializedName("CPA")
    CPA,

    /**
     * The JSON value FlatRate maps to FLAT_RATE; every other constant matches its JSON name
     * exactly.
     */
    @SerializedName("FlatRate")
    FLAT_RATE,
}
