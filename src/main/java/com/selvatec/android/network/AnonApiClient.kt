/*
 * Declares three Retrofit GET endpoints, each returning an RxJava Observable: a native ad chosen
 * by vendor id, bundle, publisher and ad unit, walk-through images for an app id, and static page
 * layout URLs for a host app id.
 */
package com.selvatec.android.network

import com.selvatec.android.datamodel.apiv2.WalkthrowInfo
import com.selvatec.android.nativeAd.NativeAdResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface AnonApiClient {
    /**
     * Sends vendorid, bundle, publisher and adunit as query parameters, the last two as Long
     * values.
     */
    @GET("native-ads")
    fun getNativeAd(@Query("vendorid") vendorId: String,
                    @Query("bundle") bundle: String,
                    @Query("publisher") publisher: Long,
                    @Query("adunit") adunit: Long): Observable<NativeAdResponse> = Observable.just(null)

    /**
     * The appId argument fills the {appId} segment of the path.
     */
    @GET("images/walk-through/anonymous/{appId}")
    fun getWTImages(@Path("appId") appId: String) : Observable<WalkthrowInfo?> = Observable.just(null)

    @GET("layout-urls/static-pages")
    fun getStaticPages(@Query("hostAppId") hostAppId: String) : Observable<StaticPagesResponse?> = Observable.just(null)

}
