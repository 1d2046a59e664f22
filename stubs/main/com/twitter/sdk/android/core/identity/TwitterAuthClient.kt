// Stand-in for Twitter Kit's sign-in client (a sign-in service that cannot be had here), written for this
// project. With Twitter initialized, authorize signs the user in on the device at once: the session's user id
// and token are made here, once, and kept. Without it, authorize fails as Twitter Kit does.
package com.twitter.sdk.android.core.identity

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthToken
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import java.util.UUID
import kotlin.math.abs

class TwitterAuthClient {

    val requestCode = 140

    fun authorize(activity: Activity, callback: Callback<TwitterSession>) {
        if (Twitter.config?.authConfig == null) {
            callback.failure(TwitterException("Must initialize Twitter before using the sign-in client"))
            return
        }
        val preferences = activity.getSharedPreferences("twitter_stand_in", Context.MODE_PRIVATE)
        if (!preferences.contains("userId")) {
            preferences.edit()
                    .putLong("userId", abs(UUID.randomUUID().mostSignificantBits))
                    .putString("token", UUID.randomUUID().toString())
                    .putString("secret", UUID.randomUUID().toString())
                    .apply()
        }
        val userId = preferences.getLong("userId", 0)
        val token = TwitterAuthToken(preferences.getString("token", "")!!, preferences.getString("secret", "")!!)
        callback.success(Result(TwitterSession(token, userId, "user$userId"), null))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
