/*
 * Declares the stored user and app settings: session token and login state, SDK info, colors,
 * deeplink, push registration and tutorial flags.
 */
package com.selvatec.android.app.interactors

import com.selvatec.android.sdk.The8CloudSdkInfo

import java.util.ArrayList

interface PreferencesInteractor {
  fun clearUserData()
  val isLoggedIn: Boolean
  /**
   * Interactors.getApiEndpoint reads customAPI from this value to choose the API base URL.
   */
  var the8CloudSdkInfo: The8CloudSdkInfo
  var token: String
  var deviceId: String
  fun getPaypalEmail(): String
  /**
   * Accepts null, although getPaypalEmail returns a non-null String.
   */
  fun setPaypalEmail(value: String?)
  var mainColor: Int
  var deeplink: String
  fun clearDeepLink()
  var pushToken: String
  var gcmRegistered: Boolean
  var onboardingPagerColor: Int
  var onboardingPagerBGColor : Int
  var onboardingPagerBGColorList : ArrayList<Int>?
  var notificationsEnabled: Boolean
  var charityEnabled: Boolean
  var paymentsSharePayforwardWording: String
  var paymentsSharePayforwardUrl: String
  var paymentsSharePayoutWording: String
  var paymentsSharePayoutUrl: String
  var isAnyOfferSubmitted: Boolean
  var isInstagramFirstTutorialShowed: Boolean
  var isInstagramSecondTutorialShowed: Boolean
  var isFacebookTutorialShowed: Boolean
  var isFacebookContentToolPassed: Boolean
}
