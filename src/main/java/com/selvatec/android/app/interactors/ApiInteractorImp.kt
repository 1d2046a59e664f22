package com.selvatec.android.app.interactors

import android.content.Context
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.selvatec.android.app.Interactors
import com.selvatec.android.network.AnonApiClient
import com.selvatec.android.network.ApiClient
import com.selvatec.android.network.InstagramClient
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit clients on Interactors.getApiEndpoint(). The main client sends the stored
 * token, read on every request, as "Authorization: Bearer <token>"; the anon client sends none.
 * Instagram's oembed is asked at the same endpoint.
 */
class ApiInteractorImp(val context: Context) : ApiInteractor {

    private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()

    /** One connection pool for all three clients. */
    private val httpClient = OkHttpClient()

    private val authorizedHttpClient = httpClient.newBuilder()
        .addInterceptor { chain ->
            val token = Interactors.preferences.token
            val request = chain.request().newBuilder()
            if (token.isNotEmpty()) request.header("Authorization", "Bearer $token")
            chain.proceed(request.build())
        }
        .build()

    private val anonRetrofit = retrofit(httpClient)

    override var anonClient: AnonApiClient = anonRetrofit.create(AnonApiClient::class.java)
    override var client: ApiClient = retrofit(authorizedHttpClient).create(ApiClient::class.java)
    override var instagram: InstagramClient = anonRetrofit.create(InstagramClient::class.java)

    private fun retrofit(httpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(Interactors.getApiEndpoint())
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
}
