/*
 * Groups three layout strings from the offer's layout-data object, each defaulting to empty rather
 * than null.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

class SponsorOfferLayouts(@SerializedName("layout") var details:String = "",
                          @SerializedName("reward-layout") var reward:String = "",
                          @SerializedName("no-post-sponsorship-label") var noPostButton:String = "")
