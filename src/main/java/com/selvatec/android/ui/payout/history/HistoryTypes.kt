/*
 * Maps the event type strings of payout history to an integer code and to a drawable icon. Both
 * lookups compare in a fixed order with TextUtils.equals, which is null-safe and case-sensitive.
 * When nothing matches, they fall back to UNKNOWN or the plain dollar icon. The string fields can
 * be read from outside but set only inside this object; APayoutHistory reads them to pick a
 * converter.
 */
package com.selvatec.android.ui.payout.history

import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import com.the8app.sdk.R
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object HistoryTypes {

    const val UNKNOWN = 0
    const val DONATION = 1
    const val WITHDRAWAL = 2
    const val DEPOSIT = 3
    const val ADS_ACTIVATION = 4

    var UNKNOWN_TYPE = ""
        private set
    var DONATION_TYPE = "Donation"
        private set
    var WITHDRAWAL_TYPE = "Withdrawal"
        private set
    var DEPOSIT_TYPE = "Deposit"
        private set
    var ADS_ACTIVATION_TYPE = "AdsActivation"
        private set

    /**
     * Source-only retention: the IntDef lets lint check that an Int marked HistoryType is one of
     * the five codes, with no trace at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(value = [UNKNOWN, DONATION, WITHDRAWAL, DEPOSIT, ADS_ACTIVATION])
    annotation class HistoryType

    @HistoryType
    fun getHistoryType(value: String?): Int {
        return when {
            TextUtils.equals(DONATION_TYPE, value) -> DONATION
            TextUtils.equals(WITHDRAWAL_TYPE, value) -> WITHDRAWAL
            TextUtils.equals(DEPOSIT_TYPE, value) -> DEPOSIT
            TextUtils.equals(ADS_ACTIVATION_TYPE, value) -> ADS_ACTIVATION
            else -> UNKNOWN
        }
    }

    @DrawableRes
    fun getIconByType(type: String?): Int {
        return when {
            TextUtils.equals(DONATION_TYPE, type) -> R.drawable.ic_dollar_heart
            // Withdrawals, deposits and any unmatched type all share the plain dollar icon.
            TextUtils.equals(WITHDRAWAL_TYPE, type) -> R.drawable.ic_dollar
            TextUtils.equals(DEPOSIT_TYPE, type) -> R.drawable.ic_dollar
            TextUtils.equals(ADS_ACTIVATION_TYPE, type) -> R.drawable.ic_dollar_check
            else -> R.drawable.ic_dollar
        }
    }

}
