/*
 * Shows the empty state for the pending-offers list, using the shared empty layout with its own
 * header and description wording.
 */
package com.selvatec.android.ui.sponsorHub.offerList.empty

import android.os.Bundle
import android.view.View

import com.selvatec.android.sdk.internal.wording

internal class FEmptyPendingOffers : FEmptyOffers() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs after super.onViewCreated binds the views. The default strings apply when
        // wording supplies none for these keys.
        vShEmptyViewHeader.text = wording("W_NOOFF1","No accepted sponsorships yet.")
        vShEmptyViewDescription.text = wording("W_NOOFF2","To get more sponsorships, make sure you have added all you details on the Sponsorship Settings page.")
    }

}
