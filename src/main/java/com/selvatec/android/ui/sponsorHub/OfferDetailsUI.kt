package com.selvatec.android.ui.sponsorHub

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView

import com.the8app.sdk.R

import tt.uc.tests.UIContainerTestable

/**
 * AOfferDetails' views. The root is R.id.parent, the container SHPostActionsFragment is added to
 * over the details. The fields are set by createView.
 */
open class OfferDetailsUI : UIContainerTestable() {
    lateinit var vBack: View
    lateinit var vAccept: View
    lateinit var vDecline: View
    lateinit var vOfferDetails: WebView
    lateinit var vButtonsContainer: View

    override fun createView(context: Context) {
        itemView = LayoutInflater.from(context).inflate(R.layout.a_offer_details, null, false)
        vBack = itemView!!.findViewById(R.id.aod_back)
        vAccept = itemView!!.findViewById(R.id.aod_accept)
        vDecline = itemView!!.findViewById(R.id.aod_decline)
        vOfferDetails = itemView!!.findViewById(R.id.aod_details)
        vButtonsContainer = itemView!!.findViewById(R.id.aod_buttons)
    }
}
