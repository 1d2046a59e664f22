/*
 * Turns app actions into named analytics events. Each track method packs its values into a Bundle
 * as strings or doubles and hands it to trackEvent, which forwards the name and bundle to
 * SDKInternal.eventsListener. Offer events share the campaign_id and campaign_type keys, and
 * getCampaignTypeText supplies the type text. When no listener is set, every event is dropped
 * without notice.
 */
package com.selvatec.android.events

import android.os.Bundle

import com.selvatec.android.datamodel.apiv2.CampaignType
import com.selvatec.android.datamodel.apiv2.Motivational
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.sdk.internal.SDKInternal
import com.selvatec.android.socialNetworking.Socials

object SDKEventUtil {

    fun trackViewMotivational(motivational: Motivational) {
        val bundle = Bundle()
        bundle.putString("id", motivational.id.toString())
        trackEvent("view_motivational",bundle)
    }

    /**
     * Maps campaign types to event labels. Freebies and External both give NoPostFreebies, and any
     * type not listed falls through to UnknownCampaign.
     */
    private fun  getCampaignTypeText(campaignType:CampaignType):String {
        when(campaignType) {

            CampaignType.CreatorContent -> return "CreatePost"
            CampaignType.SponsorContent -> return "SharePost"
            CampaignType.SubmitCreative -> return "SubmitCreative"
            CampaignType.Freebies -> return "NoPostFreebies"
            CampaignType.External -> return "NoPostFreebies"
        }

        return "UnknownCampaign"

    }

    /**
     * List of events sent to client side.
     */

    fun trackViewNewOffer(offer: SponsorOffer) {
        val bundle = Bundle()
        bundle.putString("campaign_id", offer.campaignId.toString())
        bundle.putString("campaign_type",getCampaignTypeText(offer.campaignType))


        when(offer.campaignType) {

            else -> {}
        }

        trackEvent("view_offer", bundle)


    }

    fun trackAcceptedOffer(offer:SponsorOffer) {

        trackAcceptedOffer(offer.campaignId, offer.campaignType)
    }

    /**
     * Lets callers that have no SponsorOffer object report acceptance. The offer overload
     * delegates here, so both send identical bundles.
     */
    fun trackAcceptedOffer(id:Long, campaignType:CampaignType) {

        val bundle = Bundle()
        bundle.putString("campaign_id", id.toString())
        bundle.putString("campaign_type",getCampaignTypeText(campaignType))

        trackEvent("accept_offer", bundle)

    }

    fun trackRegistration()
    {
        trackEvent("registration", Bundle())
    }

    fun trackAddedContact() {

        trackEvent("added_contact", Bundle())
    }

    fun trackOfferCompleted(offer:SponsorOffer) {
        val bundle = Bundle()
        bundle.putString("campaign_id", offer.campaignId.toString())
        bundle.putString("campaign_type",getCampaignTypeText(offer.campaignType))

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
        // Uses the enum constant's name, so renaming a Socials constant changes the reported
        // network_name.
        bundle.putString("network_name", social.name)
        trackEvent("posted_to", bundle)
    }



    fun trackNotificationsOff() {
        trackEvent("notifications_off", Bundle())
    }

    fun trackNotificationsOn() {
        trackEvent("notifications_on", Bundle())
    }




    /**
     * The ?. call skips reporting when eventsListener is null. Nothing is queued, so events sent
     * before a listener is set are lost.
     */
    fun trackEvent(eventName:String, bundle:Bundle) {
        SDKInternal.eventsListener?.onEvent(eventName, bundle)

    }




}
