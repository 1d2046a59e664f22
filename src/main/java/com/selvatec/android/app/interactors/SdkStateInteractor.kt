/*
 * Holds SDK state flags in memory and combines readiness with the stored offer-submitted flag.
 */
package com.selvatec.android.app.interactors

import com.selvatec.android.app.Interactors

class SdkStateInteractor {

    var isSdkEnabled = false
    var isSdkNativeAdChannelEnabled = false
    var isSdkReady = false

    val isAnyOfferSubmitted get() = isSdkReady and Interactors.preferences.isAnyOfferSubmitted

}
