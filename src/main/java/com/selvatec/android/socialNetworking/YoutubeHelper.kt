/*
 * Signs a user in with Google, requests YouTube scopes, and reports the server auth code as
 * SocialNetworkCreds. Because Google sign-in runs as a separate activity, login only stores its
 * emitter in subscriber and starts the sign-in intent. The host activity must forward results to
 * onActivityResult, which completes that stored emitter. When a Google account is already signed
 * in, login first runs logout so the user picks an account again.
 */
package com.selvatec.android.socialNetworking

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.selvatec.android.app.Interactors
import com.selvatec.android.datamodel.apiv2.settings.ConnectedNetworkCreds
import com.selvatec.android.datamodel.apiv2.settings.SocialNetworkCreds
import io.reactivex.Single
import io.reactivex.SingleEmitter

class YoutubeHelper(internal val activity: Activity) : SocialHelper {
    override var account: ConnectedNetworkCreds? = null
    /**
     * Holds the emitter of the most recent login. Each login call replaces it, and it is not
     * cleared after it completes.
     */
    internal var subscriber: SingleEmitter<in SocialNetworkCreds>? = null
    /**
     * Request code that tags the sign-in intent, checked in onActivityResult to pick out Google
     * results.
     */
    internal val RC_SIGN_IN = 31

    /**
     * Read once when the helper is built. The same value is used for both the id token request and
     * the server auth code request.
     */
    private val serverClientId = Interactors.preferences.the8CloudSdkInfo.youtubeKey

    internal var signClient: GoogleSignInClient

    init {
        Log.e("test", "GoogleSignInOptions " + serverClientId)
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()

                .requestScopes(Scope("https://www.googleapis.com/auth/youtube"),
                        Scope("https://www.googleapis.com/auth/youtube.force-ssl"),
                        Scope("https://www.googleapis.com/auth/youtube.readonly"),
                        Scope("https://www.googleapis.com/auth/youtube.upload"))
                .requestIdToken(serverClientId)
                .requestServerAuthCode(serverClientId)
                .build()

        signClient = GoogleSignIn.getClient(activity, gso)
    }

    override fun login(allowWrite: Boolean): Single<SocialNetworkCreds> {
        return Single.create<SocialNetworkCreds> {
            // Stored before any intent starts, since the result arrives later through
            // onActivityResult rather than inside this block.
            subscriber = it
            val account = GoogleSignIn.getLastSignedInAccount(activity)

            // An existing Google session is revoked first so the sign-in flow starts fresh
            if (account != null) {
                logout().subscribe({
                    activity.startActivityForResult(signClient.signInIntent, RC_SIGN_IN)
                }, {
                    // If revoking or signing out fails, no sign-in intent is started and the login
                    // ends with that error.
                    it.printStackTrace()
                    subscriber?.onError(it)
                })
            }
            else
                activity.startActivityForResult(signClient.signInIntent, RC_SIGN_IN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == RC_SIGN_IN) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            Log.e("test","login result " + data!!.extras)
            // Any unsuccessful sign-in, including one the user cancels, ends the login with the
            // same generic error.
            if (!result.isSuccess) {
                subscriber?.onError(Throwable("google login error"))

                return
            }
            val signInAccount = result.signInAccount!!

            if (subscriber != null) {
                // The server auth code goes in the first credential field and the second field is
                // left empty. An account without an id yields an empty string.
                subscriber?.onSuccess(SocialNetworkCreds(signInAccount.serverAuthCode, null, signInAccount.id ?: ""))
            }
        }
    }

    /**
     * Revokes access before signing out. It emits only after both steps succeed, and fails with
     * the first step that fails.
     */
    override fun logout(): Single<Any> =
            Single.create<Any> {subscr ->
                signClient.revokeAccess().addOnSuccessListener {
                    signClient.signOut().addOnSuccessListener {
                        subscr.onSuccess(Any())
                    }.addOnFailureListener {
                        subscr.onError(it)
                    }


                }.addOnFailureListener {
                    subscr.onError(it)
                }

            }
}
