/*
 * Persists onboarding flags in a private SharedPreferences file. The walkthrough flag is a stored
 * boolean, while the two shown flags are display counters compared with a threshold. Every key
 * ends with the userName suffix.
 */
package com.selvatec.android.app.interactors

import android.content.Context
import android.content.SharedPreferences

class OnboardingPreferencesImp(val context: Context) : OnboardingPreferences {
  private val preferences: SharedPreferences = context.getSharedPreferences("OnboardingPreferences", Context.MODE_PRIVATE)

  override fun isWalkthroughPassed() = getBoolean("walkthroughPassed_$userName")

  override fun setWalkthroughPassed(passed: Boolean) {
    setBoolean("walkthroughPassed_$userName", passed)
  }

  /**
   * True once the counter reaches 3; for example, three setHowToReturnShowed calls store 3.
   */
  override fun isHowToReturnShowed() = getInt("howToReturnShowed_$userName") >= 3

  // Each call counts one more display; the argument is not used.
  override fun setHowToReturnShowed(showed: Boolean) {
    setInt("howToReturnShowed_$userName", getInt("howToReturnShowed_$userName") + 1)
  }

  /**
   * A single setOnboardingShowed call is enough to make this true.
   */
  override fun isOnboardingShowed() = getInt("onboardingShowed_$userName") >= 1

  // Each call counts one more display; the argument is not used.
  override fun setOnboardingShowed(showed: Boolean) {
    setInt("onboardingShowed_$userName", getInt("onboardingShowed_$userName") + 1 )
  }

  private fun setBoolean(name: String, value: Boolean) {
    // apply writes to disk asynchronously, so a read made right after sees the in-memory value.
    preferences.edit().putBoolean(name, value).apply()
  }
  private fun getBoolean(name: String, defValue: Boolean = false) = preferences.getBoolean(name, defValue)

  private fun setInt(name: String, value: Int) {
    preferences.edit().putInt(name, value).apply()
  }
  private fun getInt(name: String, defValue: Int = 0) = preferences.getInt(name, defValue)

  private val userName: String get() = ""
}
