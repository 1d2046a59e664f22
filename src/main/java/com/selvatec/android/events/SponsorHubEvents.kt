/*
 * Nested classes define event payloads with no behaviour of their own. Most carry the SponsorOffer
 * they concern. ShowOfferDetails also records a source code and a tracking flag.
 */
package com.selvatec.android.events

import com.selvatec.android.datamodel.apiv2.SponsorOffer

class SponsorHubEvents {
    /**
     * Carries no data, so the type alone is the message.
     */
    class UpdateNotifications()
    class ShowPerformance(val sponsorOffer: SponsorOffer)
    class OfferPosted(val sponsorOffer: SponsorOffer)
    class OpenApprovedOffer(val sponsorOffer: SponsorOffer)
    /**
     * Both extra parameters have defaults, so a caller can pass only the offer; source is then
     * SOURCE_DEFAULT (0) and track is false.
     */
    class ShowOfferDetails(val sponsorOffer: SponsorOffer,
                           val source: Int = SOURCE_DEFAULT,
                           val track: Boolean = false) {

        companion object{
            val SOURCE_DEFAULT = 0
            val SOURCE_COMPLETED = 1
            val SOURCE_POST = 2
            val SOURCE_ACCEPTED = 3
            val SOURCE_PROGRESS = 4
            val SOURCE_NATIVE = 5
            val SOURCE_RESUBMIT = 6
        }
    }

    class ResubmitOffer(val sponsorOffer: SponsorOffer, val isResubmitCaption: Boolean)

    class PersonalInfoFragmentCreated(val title: String)

}
