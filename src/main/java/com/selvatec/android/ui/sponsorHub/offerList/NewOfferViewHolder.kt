/*
 * Binds one offer-list row to either a SponsorOffer or a Motivational entry, reusing the same
 * OfferNewListItemUI for both. update dispatches on the runtime type, and any other model leaves
 * the row as it was. Each branch sets the visibility of every view the other branch may show,
 * because a recycled holder can still carry the previous kind of row. Offer rows send taps to a
 * ShowOfferDetails event, while motivational rows swap in an event that does nothing and put their
 * actions on the cover button and play button.
 */
package com.selvatec.android.ui.sponsorHub.offerList

import android.content.Context
import com.selvatec.android.app.Interactors
import com.selvatec.android.datamodel.apiv2.CampaignType
import com.selvatec.android.datamodel.apiv2.Motivational
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.events.EventNothing
import com.selvatec.android.events.SDKEventUtil
import com.selvatec.android.events.SponsorHubEvents
import com.selvatec.android.extension.hide
import com.selvatec.android.extension.setClickEvent
import com.selvatec.android.extension.show
import com.selvatec.android.sdk.internal.wording
import com.selvatec.android.ui.videoplayer.VideoPlaybackActivity
import it.beppi.balloonpopuplibrary.BalloonPopup
import org.jetbrains.anko.browse
import org.jetbrains.anko.dip

class NewOfferViewHolder(
    context: Context,
    val ui: OfferNewListItemUI = OfferNewListItemUI(context)
) : OfferListHolder<Any>(ui.itemView) {
    override fun update(model: Any) {
        if (model is SponsorOffer) showSponsorOffer(model)
        if (model is Motivational) showMotivational(model)
    }

    private fun showSponsorOffer(offer: SponsorOffer) {
        ui.vHeader.show()
        ui.vDescription.show()
        ui.vRewardButtons.show()
        ui.vCoverAction.hide()
        ui.vPlayVideo.hide()

        ui.fillHeader(offer)
        ui.vDescription.text = offer.product?.title

        // Only Freebies and External campaigns show the extra button, labelled with
        // layouts.noPostButton.
        if (offer.campaignType == CampaignType.Freebies || offer.campaignType == CampaignType.External){
            ui.vButton.show()
            ui.vButtonText.text = offer.layouts.noPostButton
        }else
            ui.vButton.hide()

        //-- Cash
        ui.vButtonReward1.setOnClickListener {
            // Each reward badge opens a balloon anchored to the cover with a negative 40dp
            // vertical offset; the three listeners differ only in wording key and fallback text.
            BalloonPopup.Builder(ui.vButtonReward1.context, ui.vCover)
                    .text(wording("W_OFFT1", "This is a cash offer"))
                    .shape(BalloonPopup.BalloonShape.rounded_square)
                    .gravity(BalloonPopup.BalloonGravity.allbottom_center)
                    .offsetY(-ui.vButtonReward1.context.dip(40))
                    .textSize(18)
                    .show()
        }
        //-- CSR
        ui.vButtonReward2.setOnClickListener {
            BalloonPopup.Builder(ui.vButtonReward1.context, ui.vCover)
                    .text(wording("W_OFFT2", "This is an impact offer"))
                    .shape(BalloonPopup.BalloonShape.rounded_square)
                    .gravity(BalloonPopup.BalloonGravity.allbottom_center)
                    .offsetY(-ui.vButtonReward1.context.dip(40))
                    .textSize(18)
                    .show()
        }
        //-- Product
        ui.vButtonReward3.setOnClickListener {
            BalloonPopup.Builder(ui.vButtonReward1.context, ui.vCover)
                    .text(wording("W_OFFT3", "This is a product offer"))
                    .shape(BalloonPopup.BalloonShape.rounded_square)
                    .gravity(BalloonPopup.BalloonGravity.allbottom_center)
                    .offsetY(-ui.vButtonReward1.context.dip(40))
                    .textSize(18)
                    .show()
        }

        // Badges follow the reward's content: cash when isCash is set, impact when the reward has
        // impact or donation, and product when it has a product. An offer can show several badges
        // or none.
        ui.vButtonReward1.apply { if (offer.isCash) show() else hide() }
        ui.vButtonReward2.apply { if (offer.reward?.impact != null || offer.reward?.donation != null) show() else hide() }
        ui.vButtonReward3.apply { if (offer.reward?.product != null) show() else hide() }

        // SponsorContent, CreatorContent and SubmitCreative all get the same DETAILS label, and
        // any other campaign type hides it.
        if (offer.campaignType  == CampaignType.SponsorContent){
            ui.vAction.show()
            ui.vAction.text = "DETAILS"
        }else if(offer.campaignType  == CampaignType.CreatorContent || offer.campaignType == CampaignType.SubmitCreative){
            ui.vAction.show()
            ui.vAction.text = "DETAILS"
        }else
            ui.vAction.hide()


        // Tapping anywhere on the row fires ShowOfferDetails for this offer with the default
        // source.
        ui.itemView.setClickEvent(SponsorHubEvents.ShowOfferDetails(offer, SponsorHubEvents.ShowOfferDetails.SOURCE_DEFAULT, true))
    }

    private fun showMotivational(motivational: Motivational) {
        ui.vHeader.show()
        ui.vDescription.hide()
        ui.vRewardButtons.hide()
        ui.vButton.hide()
        ui.vAction.hide()

        ui.fillHeader(motivational)
        // Uses the video thumbnail as the cover when it is non-null and otherwise falls back to
        // imageUrl.
        Interactors.glide.loadImage(motivational.videoThumbnail ?: motivational.imageUrl, ui.vCover)

        // The button needs both text and a URL, so the click handler always has a URL to open.
        if (motivational.buttonText.isNullOrEmpty() || motivational.buttonUrl.isNullOrEmpty()) ui.vCoverAction.hide()
        else ui.vCoverAction.run {
            show()
            text = motivational.buttonText
            setOnClickListener {
                // The cover button and the play button log the same view event before leaving the
                // list.
                SDKEventUtil.trackViewMotivational(motivational)
                ui.vCoverAction.context.browse(motivational.buttonUrl)
            }
        }

        // Copied into a local so the non-null smart cast after isNullOrEmpty still holds inside
        // the click listener.
        val video = motivational.videoUrl
        if (video.isNullOrEmpty()) ui.vPlayVideo.hide()
        else ui.vPlayVideo.run {
            show()
            setOnClickListener {
                SDKEventUtil.trackViewMotivational(motivational)

                // A URL containing youtu.be, youtube.com or vimeo.com anywhere opens through
                // browse; any other URL plays in VideoPlaybackActivity.
                if (video.contains("youtu.be") || video.contains("youtube.com") || video.contains("vimeo.com"))
                    ui.vCoverAction.context.browse(video)
                else ui.vCoverAction.context.startActivity(VideoPlaybackActivity.newIntent(ui.vCoverAction.context, video))
            }
        }

        // Sets a no-op event so the row does not keep an offer-details click from an earlier
        // binding.
        ui.itemView.setClickEvent(EventNothing())
    }
}
