/*
 * Display model for an ads activation row, with a fixed action label.
 */
package com.selvatec.android.ui.payout.history

class AdsActivationViewModel : HistoryViewModel() {
    val action = "My Ads Activated"
}
