/*
 * Stores the user's session, onboarding and tutorial flags, notification and charity switches,
 * theme colors and a pending deep link in the app's default SharedPreferences. Each property maps
 * to one key through small typed get/set helpers. Every write uses apply(), so the new value is
 * visible to later reads right away while the disk write happens in the background. The SDK info
 * object is kept as a Gson JSON string and parsed back on each read. A few payment-share and pager
 * fields live only in this instance's memory and are never saved.
 */
package com.selvatec.android.app.interactors

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selvatec.android.extension.colorMainDefault
import com.selvatec.android.extension.colorTextLightGrey
import com.selvatec.android.extension.colorWhite
import com.selvatec.android.sdk.The8CloudSdkInfo

class PreferencesInteractorImp(val context: Context) : PreferencesInteractor {

    /**
     * Everything is written to the app-wide default preferences file, so clearUserData wipes any
     * other keys kept there too.
     */
    private val userPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * These strings are the on-disk keys; renaming one makes values saved under the old name
     * unreachable.
     */
    private val PREFS_TOKEN = "token"
    private val PREFS_GCM_REGISTERED = "gcm_registered"
    private val PREFS_IS_ANY_OFFER_SUBMITTED = "is_any_offer_submitted"
    private val PREFS_IS_FACEBOOK_CONTENT_TOOL_PASSED = "is_facebook_content_tool_passed"
    private val PREFS_IS_INSTAGRAM_FIRST_TUTORIAL_SHOWED = "is_instagram_first_tutorial_showed"
    private val PREFS_IS_INSTAGRAM_SECOND_TUTORIAL_SHOWED = "is_instagram_second_tutorial_showed"
    private val PREFS_IS_FACEBOOK_TUTORIAL_SHOWED = "is_facebook_tutorial_showed"
    private val PREFS_NOTIFICATIONS_ENABLED = "notifications_enabled"
    private val PREFS_CHARITY_ENABLED = "charity_enabled"
    private val PREFS_PUSH_TOKEN = "push_token"
    private val PREFS_IS_AUTH = "is_auth"
    private val PREFS_PAYPAL_EMAIL = "PREFS_PAYPAL_EMAIL"
    private val PREFS_DEVICE_ID = "device_id"
    private val PREFS_SOCIAL_KEYS = "social_keys"
    private val PREFS_MAIN_COLOR_KEY = "main_color"
    private val PREFS_PAGER_COLOR_KEY = "pager_color"
    private val PREFS_PAGER_BG_COLOR_KEY = "pager_bg_color"
    private val PREFS_DEEPLINK = "deeplink"

    /**
     * These five are plain in-memory fields, so they reset with each new instance and survive
     * clearUserData.
     */
    override var paymentsSharePayoutUrl: String = ""
    override var paymentsSharePayoutWording: String = ""
    override var paymentsSharePayforwardUrl: String = ""
    override var paymentsSharePayforwardWording: String = ""
    override var onboardingPagerBGColorList: ArrayList<Int>? = null


    /**
     * Both conditions must hold: a token of "abc" with is_auth never written still gives false,
     * because the flag defaults to false.
     */
    override val isLoggedIn: Boolean
        get() = !TextUtils.isEmpty(token) && isAuth

    private val isAuth: Boolean
        get() = getBoolean(PREFS_IS_AUTH)

    /**
     * Reads return an empty string when no token has been stored.
     */
    override var token: String
        get() = getString(PREFS_TOKEN)
        set(token) = setString(PREFS_TOKEN, token)

    override var isAnyOfferSubmitted: Boolean
        get() = getBoolean(PREFS_IS_ANY_OFFER_SUBMITTED, false)
        set(anyOfferSubmitted) = setBoolean(PREFS_IS_ANY_OFFER_SUBMITTED, anyOfferSubmitted)

    override var isFacebookContentToolPassed: Boolean
        get() = getBoolean(PREFS_IS_FACEBOOK_CONTENT_TOOL_PASSED, false)
        set(facebookContentToolPassed) = setBoolean(PREFS_IS_FACEBOOK_CONTENT_TOOL_PASSED, facebookContentToolPassed)

    override var isInstagramFirstTutorialShowed: Boolean
        get() = getBoolean(PREFS_IS_INSTAGRAM_FIRST_TUTORIAL_SHOWED, false)
        set(instagramFirstTutorialShowed) = setBoolean(PREFS_IS_INSTAGRAM_FIRST_TUTORIAL_SHOWED, instagramFirstTutorialShowed)

    override var isInstagramSecondTutorialShowed: Boolean
        get() = getBoolean(PREFS_IS_INSTAGRAM_SECOND_TUTORIAL_SHOWED, false)
        set(instagramSecondTutorialShowed) = setBoolean(PREFS_IS_INSTAGRAM_SECOND_TUTORIAL_SHOWED, instagramSecondTutorialShowed)

    override var isFacebookTutorialShowed: Boolean
        get() = getBoolean(PREFS_IS_FACEBOOK_TUTORIAL_SHOWED, false)
        set(facebookTutorialShowed) = setBoolean(PREFS_IS_FACEBOOK_TUTORIAL_SHOWED, facebookTutorialShowed)

    override var gcmRegistered: Boolean
        get() = getBoolean(PREFS_GCM_REGISTERED, false)
        set(gcmRegistered) = setBoolean(PREFS_GCM_REGISTERED, gcmRegistered)

    /**
     * Unlike the other flags, notifications and charity count as enabled (true) until the user
     * explicitly turns them off.
     */
    override var notificationsEnabled: Boolean
        get() = getBoolean(PREFS_NOTIFICATIONS_ENABLED, true)
        set(notificationsEnabled) = setBoolean(PREFS_NOTIFICATIONS_ENABLED, notificationsEnabled)
    override var charityEnabled: Boolean
        get() = getBoolean(PREFS_CHARITY_ENABLED, true)
        set(enabled) = setBoolean(PREFS_CHARITY_ENABLED, enabled)

    override var pushToken: String
        get() = getString(PREFS_PUSH_TOKEN, "")
        set(token) = setString(PREFS_PUSH_TOKEN, token)

    override fun getPaypalEmail(): String = getString(PREFS_PAYPAL_EMAIL)
    /**
     * Passing null to putString removes the key, so the getter then returns the empty default.
     */
    override fun setPaypalEmail(value: String?) = setString(PREFS_PAYPAL_EMAIL, value)

    override var deviceId: String
        get() = getString(PREFS_DEVICE_ID)
        set(deviceId) = setString(PREFS_DEVICE_ID, deviceId)

    // Falls back to an empty info object when nothing valid is stored
    override var the8CloudSdkInfo: The8CloudSdkInfo
        get() = getJson(PREFS_SOCIAL_KEYS, "{}") ?: The8CloudSdkInfo()
        set(value) = setJson(PREFS_SOCIAL_KEYS, value)

    /**
     * When the key is unset, each color getter falls back to a constant from the extension
     * package.
     */
    override var mainColor: Int
        get() = userPreferences.getInt(PREFS_MAIN_COLOR_KEY, colorMainDefault)
        set(value) = userPreferences.edit().putInt(PREFS_MAIN_COLOR_KEY, value).apply()

    override var onboardingPagerColor: Int
        get() = userPreferences.getInt(PREFS_PAGER_COLOR_KEY, colorWhite)
        set(value) = userPreferences.edit().putInt(PREFS_PAGER_COLOR_KEY, value).apply()

    override var onboardingPagerBGColor: Int
        get() = userPreferences.getInt(PREFS_PAGER_BG_COLOR_KEY, colorTextLightGrey)
        set(value) = userPreferences.edit().putInt(PREFS_PAGER_BG_COLOR_KEY, value).apply()

    /**
     * The empty-string default means a missing deep link reads as "", not null.
     */
    override var deeplink: String
        get() = userPreferences.getString(PREFS_DEEPLINK, "")
        set(value) = userPreferences.edit().putString(PREFS_DEEPLINK, value).apply()

    /**
     * Clears every stored key, including the token, push token, device id and colors, but not the
     * in-memory fields above.
     */
    override fun clearUserData() = userPreferences.edit().clear().apply()
    override fun clearDeepLink() = userPreferences.edit().remove(PREFS_DEEPLINK).apply()

    private fun setString(name: String, value: String?) {
        userPreferences.edit().putString(name, value).apply()
    }

    private fun getString(name: String, defValue: String = "") = userPreferences.getString(name, defValue)

    /**
     * Serializes with a fresh Gson from the gson getter, so Date fields use the pattern set there.
     */
    private fun <T> setJson(name: String, value: T) {
        userPreferences.edit().putString(name, gson.toJson(value)).apply()
    }

    /**
     * reified keeps T at runtime for T::class.java. With the "{}" default, a missing key gives a
     * default-built object. Any parse exception returns null, so the caller can fall back.
     */
    private inline fun <reified T> getJson(name: String, defValue: String = "{}"): T? {
        return try { gson.fromJson<T>(userPreferences.getString(name, defValue), T::class.java) }
        catch (e: Exception) { null }
    }

    private fun setLong(name: String, value: Long) {
        userPreferences.edit().putLong(name, value).apply()
    }

    private fun getLong(name: String, defValue: Long = 0): Long {
        return userPreferences.getLong(name, defValue)
    }

    private fun setBoolean(name: String, value: Boolean) {
        userPreferences.edit().putBoolean(name, value).apply()
    }

    private fun getBoolean(name: String, defValue: Boolean = false): Boolean {
        return userPreferences.getBoolean(name, defValue)
    }

    /**
     * Builds a new Gson on every access. Dates are written and read as, for example,
     * 2020-01-31T13:45:00, with no time-zone part.
     */
    private val gson: Gson
        get() = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()

}
