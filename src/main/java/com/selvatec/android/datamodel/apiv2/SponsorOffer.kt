/*
 * Holds one sponsorship offer mapped from JSON by Gson field names and derives display values from
 * it. coverUrl, thumbnail and content fall back through the first theme-media entry, the
 * creative's media and one another. Each ends at an empty string rather than null.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName
import java.util.Date

class SponsorOffer(
    @SerializedName("id") var id: Long = 0

    , @SerializedName("campaign-id") var campaignId: Long = 0

    , @SerializedName("creative-id") var creativeId: Long = 0

    , @SerializedName("expiration-date") var expirationDate: Date? = null
    , @SerializedName("expected-payment-date") var expectPaymentDate: Date? = null

    , @SerializedName("creative") var creative: Post? = null

    , @SerializedName("product") var product: SponsorProduct? = null

    , @SerializedName("status") var status: SponsorsHubStatus? = null

    , @SerializedName("type") var type: SponsorHubType? = null

    , @SerializedName("reward") var reward: OfferReward? = null

    , @SerializedName("campaign-type") var campaignType: CampaignType = CampaignType.SponsorContent

    , @SerializedName("theme-media") var themeMedia: List<ThemeMedia>? = null

    , @SerializedName("change-request") var changeRequest: ChangeRequest? = null

    , @SerializedName("additional-requirements") var additionalRequirements: AdditionalRequirements = AdditionalRequirements()


    , @SerializedName("layout-data") var layouts:SponsorOfferLayouts= SponsorOfferLayouts()

)	{

    val coverUrl: String
        get() {
            // Uses the first theme-media cover when the list exists, is non-empty and that cover
            // is set.
            if(themeMedia != null && themeMedia!!.isNotEmpty() && themeMedia!!.get(0).coverurl != null)
                return  themeMedia!!.get(0).coverurl!!
            // Otherwise uses the creative's thumbnail, or an empty string, so the getter never
            // yields null.
            return  creative?.getMedia()?.thumbnail ?: ""
        }

    val thumbnail: String
        get() {
            // With no creative thumbnail this defers to coverUrl, which tries the theme cover and
            // then, at worst, returns empty.
            return creative?.getMedia()?.thumbnail ?: coverUrl
        }

    val content: String
        get() {
            val url = creative?.content?.media?.content
            if(url != null)
                return  url
            // Example: with no creative media content and a first theme item whose url is null,
            // the thumbnail chain decides.
            return themeMedia?.getOrNull(0)?.url ?: thumbnail
        }

    fun isVideo(): Boolean {
        // The creative type must equal Video exactly, while theme media only needs a lowercase
        // video prefix, such as video/mp4.
        if(creative?.content?.media?.type == "Video") {
            return true
        }
        else if(themeMedia != null && themeMedia!!.isNotEmpty()) {
            return  themeMedia!!.get(0).mediaType?.startsWith("video")?:false
        }
        return false
    }

    val isCash: Boolean get() {
        // No reward or no cash part means not cash, and the elvis return leaves the getter early.
        var cash = reward?.cash ?: return false
        // A cash model of none, in any letter case, makes the offer non-cash even when amounts are
        // set.
        if(cash.model.equals("none", true))
            return false
        // Either a positive per-event cost or a positive flat rate counts, so both zero gives
        // false.
        return cash.costPerEvents > 0 || cash.flatRate > 0
    }
}
