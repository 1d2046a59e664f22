package com.selvatec.android.events

import android.os.Bundle

import com.selvatec.android.datamodel.apiv2.CampaignType
import com.selvatec.android.datamodel.apiv2.Motivational
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.sdk.internal.SDKInternal
import com.selvatec.android.socialNetworking.Socials

/**
 * Turns app actions into named events with Bundle parameters for SDKInternal.eventsListener.
 */
object SDKEventUtil {

    fun trackViewMotivational(m: Motivational) {
        val bundle = Bundle()
        bundle.putString("id", m.id.toString())
        trackEvent("view_motivational",bundle)
    }

    private fun  getCampaignTypeText(ct:CampaignType):String {
        when(ct) {

            CampaignType.CreatorContent -> return "CreatePost"
            CampaignType.SponsorContent -> return "SharePost"
            CampaignType.SubmitCreative -> return "SubmitCreative"
            CampaignType.Freebies -> return "NoPostFreebies"
            // External shares the Freebies label, so the two types cannot be told apart in
            // reported events.
            CampaignType.External -> return "NoPostFreebies"
        }

        // Reached for any CampaignType value not listed above.
        return "UnknownCampaign"

    }

    /**
     * List of events sent to client side.
     */

    fun trackViewNewOffer(o: SponsorOffer) {
        val bundle = Bundle()
        // Ids are sent as strings, while the amounts in trackRedeem and trackPayForward are sent
        // as doubles.
        bundle.putString("campaign_id", o.campaignId.toString())
        bundle.putString("campaign_type",getCampaignTypeText(o.campaignType))


        when(o.campaignType) {

            else -> {}
        }

        trackEvent("view_offer", bundle)


    }

    fun trackAcceptedOffer(o:SponsorOffer) {

        trackAcceptedOffer(o.campaignId, o.campaignType)
    }

    fun trackAcceptedOffer(id:Long, ct:CampaignType) {

        val bundle = Bundle()
        bundle.putString("campaign_id", id.toString())
        bundle.putString("campaign_type",getCampaignTypeText(ct))

        trackEvent("accept_offer", bundle)

    }

    fun trackRegistration()
    {
        trackEvent("registration", Bundle())
    }

    fun trackAddedContact() {

        trackEvent("added_contact", Bundle())
    }

    fun trackOfferCompleted(o:SponsorOffer) {
        val bundle = Bundle()
        bundle.putString("campaign_id", o.campaignId.toString())
        bundle.putString("campaign_type",getCampaignTypeText(o.campaignType))

        trackEvent("offer_completed", bundle)


    }

    fun trackRedeem(amount:Double) {
        val bundle = Bundle()
        bundle.putDouble("amount", amount)

        trackEvent("redeem", bundle)


    }

    fun trackPayForward(amount:Double) {
        val bundle = Bundle()
        bundle.putDouble("amount", amount)

        trackEvent("pay_forward", bundle)

    }

    fun trackPostingToSocial(social: Socials) {
        val bundle = Bundle()
        // Uses the enum constant name, so renaming a Socials constant changes the reported value.
        bundle.putString("network_name", social.name)
        trackEvent("posted_to", bundle)
    }



    fun trackNotificationsOff() {
        trackEvent("notifications_off", Bundle())
    }

    fun trackNotificationsOn() {
        trackEvent("notifications_on", Bundle())
    }




    fun trackEvent(eventName:String, bundle:Bundle) {
        // Does nothing while no listener is set; events are not queued for later delivery.
        SDKInternal.eventsListener?.onEvent(eventName, bundle)

    }




}
