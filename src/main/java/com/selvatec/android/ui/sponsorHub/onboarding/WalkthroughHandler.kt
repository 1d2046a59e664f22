/*
 * Callback that a walkthrough host implements to react to the go action.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

interface WalkthroughHandler {
    fun onGoClicked()
}
