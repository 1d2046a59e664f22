package com.selvatec.android.sdk

import com.selvatec.android.extension.colorMainDefault
import com.selvatec.android.ui.sponsorHub.onboarding.IntroDataList

/**
 * What the host app tells the SDK about itself. Made with the no-argument constructor, then its
 * fields are set; initSdk stores it in preferences as JSON (Gson).
 */
class The8CloudSdkInfo {
    var hostAppId: String = ""
    var hostAppName: String = ""
    /** Replaces the production API endpoint when set. */
    var customAPI: String? = null
    /** 1 is the Triller preset. */
    var design: Int = 0
    var mainColor: Int = colorMainDefault
    var customTextColorForBackground: Int? = null
    var customBackgroundResourceId: Int? = null
    var customWording: HashMap<String, String>? = null
    /** Walkthrough type 0 to 3; types 1 to 3 show introData. */
    var introType: Int = 0
    var introData: IntroDataList? = null
    var isGDPRRequired: Boolean = false
    var isCharityEnabled: Boolean = true
    var showFeedTab: Boolean = true
    var showPayoutTab: Boolean = true
    var showHowItWorks: Boolean = true
    var twitterConsumerKey: String? = null
    var twitterConsumerSecretKey: String? = null
    var youtubeKey: String? = null
    var trillerUserId: String? = null
    var trillerUserName: String? = null
    var trillerUserAvatar: String? = null
}
