/*
 * Retrofit endpoint for an oembed lookup that passes the post URL as the url query parameter.
 */
package com.selvatec.android.network

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface InstagramClient {
    @GET("oembed")
    fun getInfo(@Query("url") url: String): Observable<InstagramPostInfo> = Observable.just(null)
}
