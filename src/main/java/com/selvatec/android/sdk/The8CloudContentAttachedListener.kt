package com.selvatec.android.sdk

import com.selvatec.android.datamodel.apiv2.OfferInfo

/**
 * Told when content made with a host's custom content creator has been attached to an offer.
 */
interface The8CloudContentAttachedListener {
    fun onAttached(offerInfo: OfferInfo)
}
