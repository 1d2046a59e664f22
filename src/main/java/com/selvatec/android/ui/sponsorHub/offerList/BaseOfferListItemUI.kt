/*
 * Builds and fills the shared header of an offer list item: a logo, a bold brand line and a
 * one-line subtitle. Subclasses build the whole item in createView and must call createHeader
 * there before either fillHeader overload, since the view fields are lateinit and are set only
 * while the header is built. vCover is not assigned here, so a subclass must set it before
 * fillHeader(SponsorOffer) runs.
 */
package com.selvatec.android.ui.sponsorHub.offerList

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selvatec.android.app.Interactors
import com.selvatec.android.datamodel.apiv2.CampaignType
import com.selvatec.android.datamodel.apiv2.Motivational
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.extension.hide
import com.selvatec.android.extension.show
import com.selvatec.android.extension.textViewBoldGrayBG
import com.selvatec.android.extension.textViewRegularGrayBG
import com.selvatec.android.sdk.internal.wording
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.lines
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.wrapContent

abstract class BaseOfferListItemUI {
    lateinit var itemView: View
    lateinit var vBrand: TextView
    lateinit var vSubtitle: TextView
    lateinit var vLogo: ImageView
    lateinit var vCover: ImageView

    abstract fun createView(ui: AnkoContext<Context>): View

    /**
     * Header row: a 50dp logo, then a text column that takes the remaining width through weight 1.
     */
    fun _LinearLayout.createHeader()= linearLayout {

        vLogo = imageView{
            // Starts hidden; a fill method shows it only when it finds a logo URL.
            visibility = View.GONE
            padding = dip(6)
        }.lparams( dip(50), dip(50)) {
            gravity = Gravity.CENTER_VERTICAL
        }

        linearLayout {
            orientation = LinearLayout.VERTICAL

            vBrand = textViewBoldGrayBG { lines =1 ; textSize = 18f }.lparams(matchParent, wrapContent)

            vSubtitle = textViewRegularGrayBG{ lines=1; textSize = 16f}.lparams(matchParent, wrapContent)

            padding = dip(6)

        }.lparams( matchParent, wrapContent,1f) {
            gravity = Gravity.CENTER_VERTICAL
        }
    }


    fun fillHeader(offer : SponsorOffer) {
        vBrand.text  = offer.product?.brand ?: ""

        // CreatorContent campaigns show the thumbnail as the cover, and every other type uses
        // coverUrl.
        val coverUrl =
            if (offer.campaignType == CampaignType.CreatorContent)
                offer.thumbnail
            else
                offer.coverUrl

        // An empty URL skips the load, so vCover keeps whatever image it had before.
        if (coverUrl.isNotEmpty())
            Interactors.glide.loadImage(coverUrl, vCover)

        // A null product or logo hides the view, so no logo from an earlier fill stays visible.
        offer.product?.logo?.let { logo->
            vLogo.show()
            Interactors.glide.loadCircleImage(logo, vLogo)
        } ?: vLogo.hide()

        // Each subtitle is a wording key with an English fallback; any other campaign type leaves
        // the previous subtitle text in place.
        when (offer.campaignType) {

            CampaignType.CreatorContent-> { //create content
                vSubtitle.text = wording("W_FEED1","will sponsor you to create a post.")
            }
            CampaignType.SubmitCreative -> {// submit your creative
                vSubtitle.text = wording("W_FEED4","is looking for your best creative.")
            }
            CampaignType.SponsorContent -> {//share content
                vSubtitle.text = wording("W_FEED2","will sponsor you to share a post.")
            }
            CampaignType.Freebies, CampaignType.External -> {// earn freebies
                vSubtitle.text = wording("W_FEED3","will sponsor you to tap below.")
            }
            else -> {}
        }
    }

    /**
     * Uses the author name, logo and tagline, and unlike the offer overload it never touches
     * vCover.
     */
    fun fillHeader(m : Motivational){
        vBrand.text = m.authorLogoName ?: ""

        m.authorLogoUrl?.let {logoUrl->
            vLogo.show()
            Interactors.glide.loadCircleImage(logoUrl, vLogo)
        } ?: vLogo.hide()


        vSubtitle.text = m.tagline ?: ""
    }
}
