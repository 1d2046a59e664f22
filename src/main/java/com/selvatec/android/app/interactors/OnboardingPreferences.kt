/*
 * Reads and writes onboarding state: walkthrough passed, how-to-return shown, onboarding shown.
 */
package com.selvatec.android.app.interactors

interface OnboardingPreferences {
  fun isWalkthroughPassed(): Boolean
  fun setWalkthroughPassed(passed: Boolean)
  fun isHowToReturnShowed(): Boolean
  fun setHowToReturnShowed(showed: Boolean)
  fun isOnboardingShowed(): Boolean
  fun setOnboardingShowed(showed: Boolean)
}
