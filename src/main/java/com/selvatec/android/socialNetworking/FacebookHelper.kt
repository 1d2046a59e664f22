/*
 * Wraps the Facebook SDK for login, logout and listing the user's pages, exposing each as an
 * RxJava Single. `login()` saves its emitter, and the LoginManager callback registered in init
 * completes it. That only happens once the host activity forwards results to `onActivityResult`,
 * which hands them to the CallbackManager. The chosen page id lives in the private "facebook"
 * shared preferences, not in memory. `pages` is only filled when a caller assigns it, for example
 * from `getPages`. The page choice round-trips through FacebookPagesActivity under the request
 * code RC_FB_PAGES.
 */
package com.selvatec.android.socialNetworking

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.selvatec.android.datamodel.apiv2.settings.ConnectedNetworkCreds
import com.selvatec.android.datamodel.apiv2.settings.SocialNetworkCreds
import com.selvatec.android.extension.scheduleIOUI

import io.reactivex.Single
import io.reactivex.SingleEmitter

import java.io.Serializable

class FacebookHelper(internal var activity: Activity) : SocialHelper {

    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    /**
     * Each `login()` call replaces this emitter, so only the most recent call's Single receives
     * the login result.
     */
    private var subscriber: SingleEmitter<in SocialNetworkCreds>? = null
    var token: String? = null
    private var userId = ""
    var pages: FacebookPageList? = null

    /**
     * Stored in shared preferences, so the choice outlives this helper and app restarts. Setting
     * null removes the key, after which the getter returns null.
     */
    var selectedPageId: String? set(value) {
        if (value != null)
            activity.getSharedPreferences("facebook", Context.MODE_PRIVATE).edit().putString("id", value).apply()
        else
            activity.getSharedPreferences("facebook", Context.MODE_PRIVATE).edit().remove("id").apply()
    }

    get() {
        return activity.getSharedPreferences("facebook", Context.MODE_PRIVATE).getString("id", null)
    }

    val currentPageName: String get() {
        // Returns "Timeline" when no page is chosen, when pages is not loaded, or when the stored
        // id is not in the list.
        return pages?.findPageById(selectedPageId)?.name ?: "Timeline"
    }

    init {
        val manager = LoginManager.getInstance()
        manager.loginBehavior = LoginBehavior.WEB_ONLY
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                userId = loginResult.accessToken.userId
                token = loginResult.accessToken.token
                subscriber?.onSuccess(SocialNetworkCreds(loginResult.accessToken.token, null, userId))
            }

            override fun onCancel() {
                // Cancel and error both surface as a plain RuntimeException, so callers can only
                // tell them apart by message.
                subscriber?.onError(RuntimeException("Canceled"))
            }

            override fun onError(exception: FacebookException) {
                subscriber?.onError(RuntimeException("Error"))
            }
        })
    }

    override fun login(allowWrite: Boolean): Single<SocialNetworkCreds> {
        return Single.create<SocialNetworkCreds> {
            // The emitter is saved before login starts so the callback can reach it. Only read
            // permissions are requested, whatever allowWrite is.
            subscriber = it
            LoginManager.getInstance().logInWithReadPermissions(activity,
                    arrayListOf("public_profile", "user_friends", "user_posts", "pages_show_list", "read_insights", "email"))
        }.scheduleIOUI()
    }

    override var account: ConnectedNetworkCreds? = null

    /**
     * Clears the stored page choice first, then revokes all permissions using the token and userId
     * from the last login on this helper, or else Facebook's current token, which its SDK keeps
     * across app starts. The Single succeeds whenever the Graph callback runs, whatever the
     * response.
     */
    override fun logout(): Single<Any> = Single.create<Any> { subscr ->
        selectedPageId = null
        pages = null
        val request = GraphRequest(token?.let { AccessToken(it, activity.packageName,
                userId, null, null, null, null, null) } ?: AccessToken.getCurrentAccessToken(),
                "/me/permissions", null, HttpMethod.DELETE, GraphRequest.Callback {
            LoginManager.getInstance().logOut()
            subscr.onSuccess(true)
        })
        request.executeAsync()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Always forwarded first, so login results reach the callback registered in init before
        // the page-picker result is checked.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_FB_PAGES && resultCode == Activity.RESULT_OK) {
            // A result of -1 clears the stored page. Any other value indexes `pages.pages`, and a
            // null pages list also clears it.
            val resultInt = data!!.getIntExtra("result", -1)
            selectedPageId = if (resultInt != -1) pages?.pages?.get(resultInt)?.id else null
        }
    }

    /**
     * True only when a page list is loaded and is not empty.
     */
    fun hasPages() = !(pages == null || pages?.pages == null || pages!!.pages!!.isEmpty())

    fun openFacebookPages(activity: Activity) {
        if (pages == null) return
        // Passes the index of the stored page id, or null when it matches no page. The picker
        // shifts this by one, and reads null as -1, which lands on its first row.
        activity.startActivityForResult(FacebookPagesActivity.newIntent(activity, pages!!, pages!!.findPageIndById(selectedPageId)), RC_FB_PAGES)
    }

    /**
     * A response with no raw body yields an empty list rather than an error. A body is parsed by
     * Gson directly into FacebookPageList.
     */
    fun getPages(token: String) = Single.create<FacebookPageList> {
        val request = GraphRequest(AccessToken(token, activity.packageName,
                "0", null, null, null, null, null),
                "/me/accounts", null, HttpMethod.GET, GraphRequest.Callback { res ->
            if (res?.rawResponse == null) it.onSuccess(FacebookPageList(emptyList()))
            else it.onSuccess(Gson().fromJson(res.rawResponse, FacebookPageList::class.java))
        })
        request.executeAsync()
    }

    /**
     * Gson fills `pages` from the "data" field without Kotlin's null checks. A body lacking that
     * field leaves `pages` null, which is why `hasPages` checks it.
     */
    class FacebookPageList(@SerializedName("data") var pages: List<FacebookPage>) : Serializable {
        fun findPageById(id: String?) = pages.find { it.id == id }
        /**
         * Returns null, not -1, when no page has the id.
         */
        fun findPageIndById(id: String?): Int? = pages.find { it.id == id }?.let { pages.indexOf(it) }
    }

    class FacebookPage(@SerializedName("access_token") var token: String,
                       @SerializedName("name") var name: String,
                       @SerializedName("id") var id: String) : Serializable

    companion object {
        /**
         * Request code that `onActivityResult` matches to recognise the page picker's result.
         */
        val RC_FB_PAGES = 33331
    }
}
