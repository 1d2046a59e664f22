// Stand-in for Twitter Kit (a sign-in service that cannot be had here), written for this project: the account
// service answers verifyCredentials with the signed-in session's user.
package com.twitter.sdk.android.core

import com.twitter.sdk.android.core.models.User

class TwitterApiClient(private val session: TwitterSession) {

    val accountService = AccountService()

    inner class AccountService {
        fun verifyCredentials(includeEntities: Boolean?, skipStatus: Boolean?, includeEmail: Boolean?) =
                TwitterCall { User(session.userId, session.userName) }
    }

    class TwitterCall<T>(private val answer: () -> T) {
        fun enqueue(callback: Callback<T>) {
            callback.success(Result(answer(), null))
        }
    }
}
