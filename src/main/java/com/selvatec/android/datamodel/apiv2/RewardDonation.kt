/*
 * Donation reward terms mapped by Gson. Each numeric field defaults to 0 when its key is absent,
 * and overrideCharityId is 0 unless one is given.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * recipientType and model are nullable enums. Gson leaves them null when the key is missing or the
 * value matches no constant, so callers must check both.
 */
class RewardDonation(

    @SerializedName("override-charity-id") var overrideCharityId: Long = 0,

    /**
     * Donated amount.
     */
    @SerializedName("amount") var amount: Float = 0f,

    /**
     * Donated percentage.
     */
    @SerializedName("percentage") var percentage: Float = 0f,

    /**
     * Base rate.
     */
    @SerializedName("base-rate") var baseRate: Float = 0f,

    /**
     * Maximum per person.
     */
    @SerializedName("maximum-per-person") var maximumPerPerson: Float = 0f,

    /**
     * Recipient type.
     */
    @SerializedName("recipient-type") var recipientType: DonationRecipientType? = null,

    /**
     * Reward model.
     */
    @SerializedName("model") var model: RewardModel? = null,
) : Serializable
