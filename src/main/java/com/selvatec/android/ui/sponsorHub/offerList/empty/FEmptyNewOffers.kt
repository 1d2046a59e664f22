/*
 * Shows the empty state for the new-offers list, filling the shared empty layout with a header and
 * a description from wording keys with English defaults.
 */
package com.selvatec.android.ui.sponsorHub.offerList.empty

import android.os.Bundle
import android.view.View

import com.selvatec.android.sdk.internal.wording

internal class FEmptyNewOffers : FEmptyOffers() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must follow super.onViewCreated, which binds these lateinit views.
        vShEmptyViewHeader.text = wording("W_NOFEED1","Sponsorships on their way.")
        vShEmptyViewDescription.text = wording("W_NOFEED2","This is where all the sponsorships you have received will live.")
    }

}
