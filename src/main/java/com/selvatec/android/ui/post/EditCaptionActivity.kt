/*
 * Lets the user edit the caption of a sponsor offer's creative and send it back for approval.
 * newInstance packs the offer as JSON and a UseState into an Intent, and onCreate unpacks both,
 * shows the layout from EditCaptionActivityUI and wires its buttons. Submitting chains two network
 * calls: the edited creative is resubmitted, and only if that succeeds is the offer answered with
 * the creative id. Either failure hides progress and reports a connection error, and full success
 * closes the screen.
 */
package com.selvatec.android.ui.post

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.google.gson.Gson
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.UseState
import com.selvatec.android.data.getUseStateExtra
import com.selvatec.android.data.putUseStateExtra
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.events.SponsorHubEvents
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.network.CreativeIdRequest
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.sponsorHub.AOfferDetails

class EditCaptionActivity: BaseActivity() {
    companion object {
        /**
         * Extra key under which newInstance stores the offer JSON and from which offer later
         * parses it.
         */
        val KEY_OFFER = "offer"

        fun newInstance(context: Context, useState: UseState, offer: SponsorOffer) =
                Intent(context, EditCaptionActivity::class.java)
                        .putExtra(KEY_OFFER, Gson().toJson(offer))
                        .putUseStateExtra(useState)!!
    }

    lateinit var useState: UseState

    val ui by lazy { EditCaptionActivityUI(this) }
    /**
     * Parsed on first use, so each activity instance edits its own copy of the offer.
     */
    val offer by lazy { Gson().fromJson(intent.extras.getString(KEY_OFFER), SponsorOffer::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before the buttons are wired, because the brief button passes it on.
        useState = intent.getUseStateExtra()
        setContentView(ui.itemView)
        ui.vBack.setOnClickListener { finish() }
        ui.vBrief.setOnClickListener { AOfferDetails.newInstance(this, useState, offer, SponsorHubEvents.ShowOfferDetails.SOURCE_POST).run { startActivity(this) } }
        ui.vSubmit.setOnClickListener { resubmitCaption() }
        Interactors.glide.loadImage(offer.thumbnail, ui.vImage)
        // Falls back to an empty caption when the offer has no creative or no content.
        ui.vCaption.setText(offer.creative?.content?.description ?: "")
    }

    private fun resubmitCaption() {
        // An offer without a creative or its content has no caption to resubmit.
        val content = offer.creative?.content ?: return showError(R.string.error_something_wrong, null)
        showProgress(R.string.resubmitting)
        // Writes into the offer's own creative, so the object sent next carries the new caption
        // and no media.
        content.description = ui.vCaption.text.toString()
        content.media = null
        // The non-null assertion holds because content was found through creative just above.
        Interactors.api.client.resubmitCaption(offer.creativeId, offer.creative!!)
                .scheduleIOUI()
                .subscribe({
                    // then resubmit offer
                    Interactors.api.client.respondIncomingOffer(offer.id, offer.campaignId, CreativeIdRequest(offer.creativeId))
                        .scheduleIOUI().subscribe({
                            // Runs only after both calls succeed; the screen closes right after.
                            Toast.makeText(this, "RESUBMIT CAPTION SUCCESS", Toast.LENGTH_SHORT).show()
                            showSponsorHub()
                        }, {
                            // Reached when the caption was resubmitted but answering the offer
                            // failed.
                            hideProgress()
                            internetConnectionError()
                        })
                },
                {
                    hideProgress()
                    internetConnectionError()
                })
    }

    fun showSponsorHub() {
        finish()
    }
}
