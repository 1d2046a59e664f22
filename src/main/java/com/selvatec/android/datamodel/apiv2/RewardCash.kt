/*
 * Cash reward terms read through Gson. Each numeric field is a Float defaulting to 0, and model is
 * a plain String rather than the RewardModel enum.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RewardCash(
    @SerializedName("offer-price-cap") var offerPriceCap: Float = 0f,

    @SerializedName("flat-rate") var flatRate: Float = 0f,

    /**
     * Reward model.
     */
    @SerializedName("model") var model: String = "",

    /**
     * Cost per events.
     */
    @SerializedName("cost-per-events") var costPerEvents: Float = 0f,
) : Serializable
