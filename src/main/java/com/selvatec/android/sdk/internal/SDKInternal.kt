/*
 * Acts as the SDK's single entry point: it sets up the shared Interactors, logs the device in, and
 * exposes screen launchers, request helpers and listener slots to the host app. initSdk has to run
 * first, because every other member reads Interactors.preferences, Interactors.api or
 * sdkStateInteractor, which initSdk assigns. Login happens in initUser, which saves the server's
 * flags and token and then calls the state-change callback so the host can reread isSdkReady and
 * isSdkEnabled. Listeners, fonts and content creators are kept in this object's mutable fields,
 * which other parts of the SDK read.
 */
package com.selvatec.android.sdk.internal

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig
import com.selvatec.android.app.Interactors
import com.selvatec.android.app.interactors.ApiInteractorImp
import com.selvatec.android.app.interactors.GlideInteractorImp
import com.selvatec.android.app.interactors.LocationInteractorImp
import com.selvatec.android.app.interactors.OnboardingPreferencesImp
import com.selvatec.android.app.interactors.PreferencesInteractorImp
import com.selvatec.android.classes.CrashReportingTree
import com.selvatec.android.data.UseState
import com.selvatec.android.datamodel.NoPostInfo
import com.selvatec.android.datamodel.apiv2.AuthDataDevice
import com.selvatec.android.datamodel.apiv2.DeviceInfo
import com.selvatec.android.datamodel.apiv2.Geolocation
import com.selvatec.android.datamodel.apiv2.SignInResult
import com.selvatec.android.events.SponsorHubEvents
import com.selvatec.android.extension.colorWhite
import com.selvatec.android.extension.fontDomaineDispBold
import com.selvatec.android.extension.fontRadicalBold
import com.selvatec.android.extension.fontRadicalLight
import com.selvatec.android.extension.fontRadicalRegular
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.network.OfferAdMetrics
import com.selvatec.android.network.OfferAdMetricsRequest
import com.selvatec.android.network.gcm.RegistrationIntentService
import com.selvatec.android.sdk.The8CloudContentAttachedListener
import com.selvatec.android.sdk.The8CloudEventListener
import com.selvatec.android.sdk.The8CloudFont
import com.selvatec.android.sdk.The8CloudSdkBadgeListener
import com.selvatec.android.sdk.The8CloudSdkInfo
import com.selvatec.android.sdk.The8CloudSdkRequestListener
import com.selvatec.android.sdk.The8CloudSdkStateChangeListener
import com.selvatec.android.ui.activities.StartActivity
import com.selvatec.android.ui.camera.v1.CameraV1Controller
import com.selvatec.android.ui.sponsorHub.AOfferDetails
import com.selvatec.android.ui.sponsorHub.personalInfo.PersonalInfoActivity
import com.selvatec.android.ui.sponsorHub.settings.socialInfo.SocialInfoActivity
import com.selvatec.android.utils.GcmUtils
import com.selvatec.android.utils.imageprocessing.BitmapLruCache
import io.reactivex.plugins.RxJavaPlugins
import org.jetbrains.anko.browse
import timber.log.Timber
import java.util.Date
import java.util.UUID

object SDKInternal {
    /**
     * Keyed by the font-name constants that setCustomFont writes; a second call for the same
     * weight replaces the earlier Typeface.
     */
    val customFonts = hashMapOf<String, Typeface>()
    /**
     * Keyed by the name given to registerCustomContentCreator; registering the same name again
     * replaces the stored Intent.
     */
    val customContentCreators = hashMapOf<String, Intent>()

    var badgeListener: The8CloudSdkBadgeListener? = null
    var offerAttachedListener: The8CloudContentAttachedListener? = null
    var referralId: String? = null
    var trillerPostingIntent: Intent? = null
    var eventsListener: The8CloudEventListener? = null

    val isSdkReady: Boolean
        get() = Interactors.sdkStateInteractor.isSdkReady

    /**
     * Each flag below is false until isSdkReady is true, so values stored before a login succeeds
     * are not reported.
     */
    val isSdkEnabled: Boolean
        get() = isSdkReady && Interactors.sdkStateInteractor.isSdkEnabled

    val isSdkNativeAdChannelEnabled: Boolean
        get() = isSdkReady && Interactors.sdkStateInteractor.isSdkNativeAdChannelEnabled

    val isAnyOfferSubmitted: Boolean
        get() = isSdkReady && Interactors.sdkStateInteractor.isAnyOfferSubmitted

    val deviceId: String
        get() = Interactors.preferences.deviceId

    val hostAppId: String
        get() = Interactors.preferences.the8CloudSdkInfo.hostAppId

    /**
     * True when the stored design value is 1, which is the preset that initSdk applies.
     */
    fun isTriller(): Boolean =
        Interactors.preferences.the8CloudSdkInfo.design ==1

    fun initSdk(contextActivity: Context, the8CloudSdkInfo: The8CloudSdkInfo, sdkStateChangeListener: The8CloudSdkStateChangeListener) {
        // The application context is stored in the interactors instead of the caller's activity
        // context.
        val context = contextActivity.applicationContext

        RxJavaPlugins.setErrorHandler { throwable -> Log.e("test", "", throwable) }
        Interactors.preferences = PreferencesInteractorImp(context)
        Interactors.onboardingPreferences = OnboardingPreferencesImp(context)
        Interactors.glide = GlideInteractorImp(context)
        Interactors.location = LocationInteractorImp(context)
        Interactors.cameraController = CameraV1Controller(context)
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
           .apply {
                // largeMemoryClass is in megabytes, so this passes a tenth of it in bytes; for
                // example, 256 gives 256 * 1048576 / 10 = 26843545 in integer division.
                Interactors.bitmapLruCache = BitmapLruCache(largeMemoryClass * 1024 * 1024 / 10)
        }

        Interactors.preferences.onboardingPagerColor = colorWhite
        Interactors.preferences.onboardingPagerBGColorList = null
        // Design 1 is the Triller host app preset
        if (the8CloudSdkInfo.design == 1) {
            // The preset overrides whatever the caller set. It turns isGDPRRequired off, so design
            // 1 never takes the no-login branch below and always goes through initUser.
            the8CloudSdkInfo.apply {
                isGDPRRequired = false
                customTextColorForBackground = colorWhite
                showFeedTab = false
                mainColor = 0xFFFF2C7AL.toInt()
                introType = 3
                hostAppName = "Triller"
            }
            Interactors.preferences.onboardingPagerColor = the8CloudSdkInfo.mainColor
        }
        // The SDK info is stored before initTwitter runs, because initTwitter reads its keys back
        // from preferences rather than from the parameter.
        Interactors.preferences.the8CloudSdkInfo = the8CloudSdkInfo
        Interactors.preferences.mainColor = the8CloudSdkInfo.mainColor
        Interactors.api = ApiInteractorImp(context)

        prepareTimberTree()
        initTwitter(context)
        enableFacebookAnalytics(context)
        // This has to run before initUser, because the login request sends deviceId.
        initDeviceId()

        val pushToken = Interactors.preferences.pushToken
        // A missing push token starts registration now; initUser checks the token again after
        // login.
        if (TextUtils.isEmpty(pushToken)) {
            context.startService(Intent(context, RegistrationIntentService::class.java))
        }

        // With no saved token and GDPR required, the SDK is marked ready and enabled without a
        // login, and the listener fires at once.
        if (Interactors.preferences.token.isEmpty() && the8CloudSdkInfo.isGDPRRequired) {
            Interactors.sdkStateInteractor.isSdkReady = true
            Interactors.sdkStateInteractor.isSdkEnabled = true
            sdkStateChangeListener.onThe8AppSdkStateChanged()
        } else  {
            // Otherwise readiness is only known after the login request finishes, and the callback
            // fires from there.
            initUser(context) { sdkStateChangeListener.onThe8AppSdkStateChanged() }
        }
    }

    fun openSponsorsHub(context: Context, flags: Int) {
        context.startActivity(StartActivity.newInstance(context, UseState(UseState.COME_FROM_SPONSORHUB), null, null).addFlags(flags))
    }

    fun showSocialAccounts(context: Context) {
        context.startActivity(SocialInfoActivity.newIntent(context))
    }

    fun showSettings(context: Context) {
        context.startActivity(PersonalInfoActivity.newIntent(context))
    }

    fun feedbackSupport(context: Context, listener: The8CloudSdkRequestListener?) {
        // The listener gets onStart, then either onResult(null) after the contact page opens in a
        // browser, or onError.
        listener?.onStart()
        Interactors.api.client.getStaticPages()
                .scheduleIOUI()
                .subscribe({
                    context.browse(it.contactUs)
                    listener?.onResult(null)
                }, {
                    listener?.onError()
                })
    }

    fun getPushNotificationStatus(listener: The8CloudSdkRequestListener?) {
        listener?.onStart()
        // The listener receives the status value from shInfoManager unchanged, through onResult.
        Interactors.shInfoManager.getPushNotificationStatus()
                .subscribe({
                    listener?.onResult(it)
                }, {
                    listener?.onError()
                })
    }

    fun setPushNotificationStatus(pushNotificationStatus: Boolean, listener: The8CloudSdkRequestListener?) {
        listener?.onStart()
        Interactors.shInfoManager.setPushNotificationStatus(pushNotificationStatus)
                .subscribe({
                    listener?.onResult(null)
                }, {
                    listener?.onError()
                })
    }

    fun openNoPostOffer(context: Context, offerId: Long?, productUrl: String) {
        // Without an offerId, StartActivity opens the hub.
        context.startActivity(StartActivity.newInstance(context, UseState(UseState.COME_FROM_NATIVEAD), null, offerId?.let { NoPostInfo(campaignId = it, productUrl = productUrl) }))
    }

    fun openOfferDetails(context: Context, offerId: Long?) {
        // Offer details open directly only for an offerId, after the walkthrough is done and a
        // token is held. Otherwise StartActivity receives the offerId.
        if (offerId != null && Interactors.onboardingPreferences.isWalkthroughPassed() && Interactors.preferences.token.isNotEmpty()) {
            context.startActivity(AOfferDetails.newInstance(context, source = SponsorHubEvents.ShowOfferDetails.SOURCE_NATIVE,
                   offerId = offerId, useState = UseState(UseState.COME_FROM_NATIVEAD)))
        } else {
            context.startActivity(StartActivity.newInstance(context, UseState(UseState.COME_FROM_NATIVEAD), offerId, null))
        }
    }

    /**
     * The push token is read once, before the request is sent. The same value is sent in the
     * login, used in sendLocation, and checked afterwards to decide between starting registration
     * and resending it.
     */
    fun initUser(context: Context, sdkStateChangeListener: () -> Unit) {
        val pushToken = Interactors.preferences.pushToken
        Interactors.api.client
                .loginWithDevice(AuthDataDevice(deviceId, Interactors.preferences.the8CloudSdkInfo.hostAppId, pushToken))
                .scheduleIOUI()
                .subscribe({ response ->
                    Interactors.sdkStateInteractor.isSdkReady = true
                    // isSdkReady is set true before the flags and token are saved. saveUserData
                    // then overwrites isSdkEnabled and the native-ad flag with the server's
                    // values.
                    saveUserData(Interactors, response)
                    // The API interactor is rebuilt after the new token has been stored.
                    Interactors.api = ApiInteractorImp(context)
                    // The callback can fire a second time from checkSubmittedOffers once the badge
                    // request shows unposted offers.
                    sdkStateChangeListener.invoke()
                    sendLocation(Interactors, pushToken)
                    checkSubmittedOffers(sdkStateChangeListener, Interactors)
                    if (TextUtils.isEmpty(pushToken)) {
                        context.startService(Intent(context, RegistrationIntentService::class.java))
                    } else if (!Interactors.preferences.gcmRegistered) {
                        GcmUtils.sendGcmRegistrationToServer()
                    }
                }, { throwable ->
                    Timber.d(throwable)
                    // On a failed login the SDK is marked not ready, so every flag getter returns
                    // false, and the host is still notified.
                    Interactors.sdkStateInteractor.isSdkReady = false
                    sdkStateChangeListener.invoke()
                })
    }

    /**
     * The two state flags go to sdkStateInteractor; the token and the payment-share URLs and
     * wording go to preferences.
     */
    private fun saveUserData(interactors: Interactors, response: SignInResult) {
        interactors.sdkStateInteractor.apply {
            isSdkNativeAdChannelEnabled = response.nativeAdEnabled
            isSdkEnabled = response.sdkEnabled
        }
        Interactors.preferences.token = response.token
        Interactors.preferences.charityEnabled = response.charityEnabled
        Interactors.preferences.paymentsSharePayforwardUrl = response.paymentsSharePayforwardUrl
        Interactors.preferences.paymentsSharePayforwardWording = response.paymentsSharePayforwardWording
        Interactors.preferences.paymentsSharePayoutUrl = response.paymentsSharePayoutUrl
        Interactors.preferences.paymentsSharePayoutWording = response.paymentsSharePayoutWording
    }

    private fun sendLocation(interactors: Interactors, pushToken: String?) {
        // With no last known location, no device-info request is sent at all.
        val currentLocation = interactors.location.getLastKnownLocation()
        if (currentLocation != null) {
            val location = Geolocation(currentLocation.latitude, currentLocation.longitude)
            interactors.api.client
                    .sendDeviceInfo(DeviceInfo(pushToken, location))
                    .scheduleIOUI()
                    .subscribe({
                        //not important response
                    }, {
                        //also not important if does not success
                    })
        }
    }

    private fun checkSubmittedOffers(sdkStateChangeListener: () -> Unit, interactors: Interactors) {
        // The flag is checked before the request so the badge call is skipped once it is set. It
        // is checked again in the result because it may change while the request is in flight.
        if (!Interactors.preferences.isAnyOfferSubmitted) {
            interactors.api.client
                .getSponsorsHubBadges()
                .scheduleIOUI()
                .subscribe({ badges ->
                    if (badges.unposted > 0 && !Interactors.preferences.isAnyOfferSubmitted) {
                        Interactors.preferences.isAnyOfferSubmitted = true
                        sdkStateChangeListener.invoke()
                    }
                }, {  })
        }
    }

    private fun prepareTimberTree() {
        Timber.plant(CrashReportingTree())
    }

    private fun initTwitter(context: Context) {
        val sdkInfo = Interactors.preferences.the8CloudSdkInfo
        // Twitter is initialized only when both keys are non-null; the !! below relies on that
        // check.
        if (sdkInfo.twitterConsumerKey != null && sdkInfo.twitterConsumerSecretKey != null) {
            val config = TwitterConfig.Builder(context)
                    .logger(DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(TwitterAuthConfig(sdkInfo.twitterConsumerKey!!, sdkInfo.twitterConsumerSecretKey!!))
                    .debug(true)
                    .build()
            Twitter.initialize(config)
        }
    }

    private fun enableFacebookAnalytics(context: Context) {
        // Both calls use the application context passed in from initSdk.
        FacebookSdk.sdkInitialize(context)
        AppEventsLogger.activateApp(context)
    }

    private fun initDeviceId() {
        if (Interactors.preferences.deviceId.isEmpty()) {
            // Only an empty id is replaced, so the generated UUID is reused on later calls.
            Interactors.preferences.deviceId = UUID.randomUUID().toString()
        }
    }

    fun trackAppInstall(map: Map<String, String>) {
        // referralId is only overwritten when the key is present; otherwise the previous value
        // stays.
        map["af_c_id"]?.let {
            // Only the af_c_id entry is read; every other key in the map is ignored.
            referralId = it
        }
    }

    fun setCustomFont(type: The8CloudFont, font: Typeface) {
        // Each weight maps to one name key. BLACK is stored under the fontDomaineDispBold key, not
        // under a Radical one.
        when (type) {
            The8CloudFont.LIGHT -> customFonts[fontRadicalLight] = font
            The8CloudFont.REGULAR -> customFonts[fontRadicalRegular] = font
            The8CloudFont.BOLD -> customFonts[fontRadicalBold] = font
            The8CloudFont.BLACK -> customFonts[fontDomaineDispBold] = font
        }
    }

    fun checkNotificationsAvailable() {
        Interactors.api.client.getSponsorsHubBadges()
                .scheduleIOUI()
                .subscribe({ badges ->
                    if (!isTriller() && badges.incoming > 0 || badges.unposted > 0 || badges.paid > 0) {
                        badgeListener?.onBadgeAppear()
                    }
                }, {

                })
    }

    fun registerCustomContentCreator(name: String, intent: Intent) {
        // put replaces any Intent already registered under the same name.
        customContentCreators.put(name, intent)
    }

    fun registerBadgeListener(listener: The8CloudSdkBadgeListener?) {
        // Passing null clears the listener, so later badge notifications are dropped.
        badgeListener = listener
    }

    fun registerContentAttachedListener(listener: The8CloudContentAttachedListener?) {
        offerAttachedListener = listener
    }

    /**
     * This calls the listener directly, with no badge request.
     */
    fun notifyBadgeListener() {
        badgeListener?.onBadgeAppear()
    }

    fun setDeepLink(deepLink: String) {
        // Only stores the string; this method does nothing else with it.
        Interactors.preferences.deeplink = deepLink
    }

    fun trackAdViewed(offerId: Long) {
        // Sends a single metrics entry, stamped with the time of this call; the result and any
        // error are not passed on.
        Interactors.api.client.trackAdView(OfferAdMetricsRequest(listOf(OfferAdMetrics(offerId, Date())))).scheduleIOUI().subscribe({

        }, {

        })
    }

    fun registerEventsListener(listener: The8CloudEventListener) {
        // Only one events listener is held; registering another replaces it.
        eventsListener = listener
    }
}
