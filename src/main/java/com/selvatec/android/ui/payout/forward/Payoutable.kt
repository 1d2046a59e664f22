/*
 * Contract for a screen that exposes its current charity id and its PayoutCharityUI.
 */
package com.selvatec.android.ui.payout.forward

interface Payoutable {
    val currentCharityId: Long
    val ui: PayoutCharityUI
}
