// Stand-in for Twitter Kit (a sign-in service that cannot be had here), written for this project: the session,
// its token, the result wrapper, the callback and the exception the sign-in path uses.
package com.twitter.sdk.android.core

import retrofit2.Call
import retrofit2.Response

open class AuthToken

class TwitterAuthToken(val token: String, val secret: String) : AuthToken()

class TwitterSession(val authToken: AuthToken, val userId: Long, val userName: String)

class Result<T>(@JvmField val data: T, @JvmField val response: Response<*>?)

class TwitterException(message: String) : RuntimeException(message)

abstract class Callback<T> : retrofit2.Callback<T> {
    abstract fun success(result: Result<T>)

    abstract fun failure(e: TwitterException)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        if (response.isSuccessful && body != null) success(Result(body, response))
        else failure(TwitterException("Request failed: ${response.code()}"))
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        failure(TwitterException(t.message ?: "Request failed"))
    }
}
