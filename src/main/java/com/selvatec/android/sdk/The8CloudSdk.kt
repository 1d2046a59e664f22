/*
 * Because every member is @JvmStatic, Java hosts call these as The8CloudSdk.initSdk(...) without
 * going through INSTANCE. Each function returns whatever SDKInternal returns;
 * setTrillerPostingIntent is the only member that writes a field instead of calling. The example
 * host calls initSdk first and waits for its state-change callback before reading isSdkReady or
 * opening the hub.
 */
package com.selvatec.android.sdk

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import com.selvatec.android.sdk.internal.SDKInternal

/**
 * The facade a host app calls. Every member hands on to SDKInternal.
 */
object The8CloudSdk {

    @JvmStatic
    fun initSdk(context: Context, the8CloudSdkInfo: The8CloudSdkInfo, sdkStateChangeListener: The8CloudSdkStateChangeListener) =
            SDKInternal.initSdk(context, the8CloudSdkInfo, sdkStateChangeListener)

    @JvmStatic
    fun isSdkReady() = SDKInternal.isSdkReady

    @JvmStatic
    fun isSdkEnabled() = SDKInternal.isSdkEnabled

    @JvmStatic
    fun isSdkNativeAdChannelEnabled() = SDKInternal.isSdkNativeAdChannelEnabled

    @JvmStatic
    fun isAnyOfferSubmitted() = SDKInternal.isAnyOfferSubmitted

    @JvmStatic
    fun openSponsorsHub(context: Context, flags: Int = 0) = SDKInternal.openSponsorsHub(context, flags)

    @JvmStatic
    fun openOfferDetails(context: Context, offerId: Long?) = SDKInternal.openOfferDetails(context, offerId)

    /**
     * Takes the offer-id and product-url of a no-post offer, as The8CloudNativeAdContent.Offer
     * carries them.
     */
    @JvmStatic
    fun openNoPostOffer(context: Context, offerId: Long?, productUrl: String) = SDKInternal.openNoPostOffer(context, offerId, productUrl)

    @JvmStatic
    fun setDeepLink(deepLink: String) = SDKInternal.setDeepLink(deepLink)

    @JvmStatic
    fun showSocialAccounts(context: Context) = SDKInternal.showSocialAccounts(context)

    @JvmStatic
    fun showSettings(context: Context) = SDKInternal.showSettings(context)

    /**
     * The listener follows The8CloudSdkRequestListener's order of onStart, then onResult or
     * onError; null is passed on as given.
     */
    @JvmStatic
    fun feedbackSupport(context: Context, listener: The8CloudSdkRequestListener?) = SDKInternal.feedbackSupport(context, listener)

    @JvmStatic
    fun getPushNotificationStatus(listener: The8CloudSdkRequestListener?) = SDKInternal.getPushNotificationStatus(listener)

    @JvmStatic
    fun setPushNotificationStatus(pushNotificationStatus: Boolean, listener: The8CloudSdkRequestListener?) =
            SDKInternal.setPushNotificationStatus(pushNotificationStatus, listener)

    @JvmStatic
    fun checkNotificationsAvailable() = SDKInternal.checkNotificationsAvailable()

    @JvmStatic
    fun registerBadgeListener(listener: The8CloudSdkBadgeListener?) = SDKInternal.registerBadgeListener(listener)

    /**
     * offerId is the offer of a native ad, as in The8CloudNativeAdContent.Offer.offerId.
     */
    @JvmStatic
    fun trackAdViewed(offerId: Long) = SDKInternal.trackAdViewed(offerId)

    @JvmStatic
    fun trackAppInstall(map: Map<String, String>) = SDKInternal.trackAppInstall(map)

    /**
     * One call per weight of The8CloudFont.
     */
    @JvmStatic
    fun setCustomFont(type: The8CloudFont, font: Typeface) = SDKInternal.setCustomFont(type, font)

    @JvmStatic
    fun registerCustomContentCreator(name: String, intent: Intent) = SDKInternal.registerCustomContentCreator(name, intent)

    @JvmStatic
    fun registerContentAttachedListener(listener: The8CloudContentAttachedListener?) = SDKInternal.registerContentAttachedListener(listener)

    @JvmStatic
    fun registerEventsListener(listener: The8CloudEventListener) = SDKInternal.registerEventsListener(listener)

    @JvmStatic
    fun setTrillerPostingIntent(intent: Intent?) {
        // A plain assignment that passes null on as given.
        SDKInternal.trillerPostingIntent = intent
    }
}
