/*
 * Signs a user in through the Twitter SDK and turns the session into SocialNetworkCreds. login
 * calls authorize, which opens an authorization activity, so the host activity must pass its
 * results to onActivityResult for the callback to run. A successful session is then checked with a
 * second API call before its token, secret and user id are emitted. A failure at either step ends
 * the Single with that TwitterException.
 */
package com.selvatec.android.socialNetworking

import android.app.Activity
import android.content.Intent
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterApiClient
import com.twitter.sdk.android.core.TwitterAuthToken
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.twitter.sdk.android.core.models.User
import com.selvatec.android.datamodel.apiv2.settings.ConnectedNetworkCreds
import com.selvatec.android.datamodel.apiv2.settings.SocialNetworkCreds
import com.selvatec.android.extension.scheduleIOUI
import io.reactivex.Single

class TwitterHelper(internal var activity: Activity) : SocialHelper {

    override var account: ConnectedNetworkCreds? = null
    /**
     * One auth client per helper is shared by login and onActivityResult, and its request code is
     * what identifies Twitter results.
     */
    internal val twitterAuthClient = TwitterAuthClient()
    /**
     * Stays 0 until a login's credential check succeeds, then holds that session's user id.
     */
    internal var userId: Long = 0

    override fun logout(): Single<Any> {
        return super.logout()
    }


    override fun login(allowWrite: Boolean): Single<SocialNetworkCreds> {
        return Single.create<SocialNetworkCreds> { emitter ->
            twitterAuthClient.authorize(activity, object : Callback<TwitterSession>() {
                override fun success(twitterSessionResult: Result<TwitterSession>) {
                    val session = twitterSessionResult.data
                    val twitterApiClient = TwitterApiClient(session)
                    // The session is accepted only if this account request succeeds, so a rejected
                    // token ends in an error instead of credentials.
                    val call = twitterApiClient.accountService.verifyCredentials(true, false, false)
                    call.enqueue(object : Callback<User>() {
                        override fun success(result: Result<User>) {

                            userId = session.userId
                            val token = (session.authToken as TwitterAuthToken).token
                            val secret = session.authToken.secret

                            emitter.onSuccess(SocialNetworkCreds(token, secret, userId.toString()))
                        }

                        override fun failure(e: TwitterException) {
                            emitter.onError(e)
                        }
                    })
                }

                override fun failure(e: TwitterException) {
                    emitter.onError(e)
                }
            })
        }.scheduleIOUI()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results carrying this client's request code are forwarded.
        if (twitterAuthClient.requestCode == requestCode) {
            twitterAuthClient.onActivityResult(requestCode, resultCode, data)
        }
    }
}
