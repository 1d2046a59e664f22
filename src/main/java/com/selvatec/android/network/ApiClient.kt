/*
 * Declares the app's REST API as a Retrofit service interface, with one method per endpoint
 * grouped by area: device sessions, profile and avatar, charities, notifications, social accounts,
 * layouts, settings, sponsor offers, ad history, payments and post drafts. Retrofit reads each
 * method's verb annotation and relative path, fills {placeholders} from @Path arguments, appends
 * @Query arguments to the URL and serializes the @Body argument through its converter. Every
 * method returns an RxJava Observable. Endpoints whose reply carries no useful payload are typed
 * Response<Void>, so the caller gets the status and headers rather than a parsed model.
 */
package com.selvatec.android.network

import com.selvatec.android.data.AccountBalance
import com.selvatec.android.data.CharityCategory
import com.selvatec.android.data.DonateRequest
import com.selvatec.android.data.MyAdsHistory
import com.selvatec.android.data.PayPalEmail
import com.selvatec.android.data.PayPalEmailRequest
import com.selvatec.android.data.PayoutCharity
import com.selvatec.android.data.RedeemMoneyRequest
import com.selvatec.android.datamodel.apiv2.AuthDataDevice
import com.selvatec.android.datamodel.apiv2.CreatePostResponse
import com.selvatec.android.datamodel.apiv2.DeviceInfo
import com.selvatec.android.datamodel.apiv2.DeviceInfoAnswer
import com.selvatec.android.datamodel.apiv2.FeedItem
import com.selvatec.android.datamodel.apiv2.GcmInfo
import com.selvatec.android.datamodel.apiv2.NotificationModel
import com.selvatec.android.datamodel.apiv2.NotificationsCountResponse
import com.selvatec.android.datamodel.apiv2.OffersCountersDTO
import com.selvatec.android.datamodel.apiv2.Post
import com.selvatec.android.datamodel.apiv2.Profile
import com.selvatec.android.datamodel.apiv2.PublicationPermission
import com.selvatec.android.datamodel.apiv2.SignInResult
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.datamodel.apiv2.common.ContentCategory
import com.selvatec.android.datamodel.apiv2.common.Gender
import com.selvatec.android.datamodel.apiv2.settings.AdsDisplaySettings
import com.selvatec.android.datamodel.apiv2.settings.ConnectedNetworkCreds
import com.selvatec.android.datamodel.apiv2.settings.ConnectedSocialNetworks
import com.selvatec.android.datamodel.apiv2.settings.SocialNetworkCreds
import com.selvatec.android.datamodel.apiv2.settings.UserSettings

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves each one against the base URL the instance is
 * built with, keeping any path that base URL ends in with a slash. Kotlin default argument values
 * here help only Kotlin callers, because Retrofit still sees every parameter.
 */
interface ApiClient {

    /**
     * Signs in with device credentials, and disconnect sends the same AuthDataDevice type to the
     * same session/sdk path.
     */
    @POST("session/sdk")
    fun loginWithDevice(@Body authDataDevice: AuthDataDevice): Observable<SignInResult> {
        return Observable.just(null)
    }

    @HTTP(method = "DELETE", path = "session/sdk", hasBody = true)
    fun disconnect(@Body authData: AuthDataDevice): Observable<Response<Void>> {
        return Observable.just(null)
    }

    @GET("profiles/me")
    fun getMyProfile(): Observable<Profile> {
        return Observable.just(null)
    }

    @PUT("profiles/me")
    fun updateMyProfile(@Body profile: Profile): Observable<Response<Void>> {
        return Observable.just(null)
    }

    @PUT("session/device-info")
    fun sendDeviceInfo(@Body deviceInfo: DeviceInfo): Observable<DeviceInfoAnswer> {
        return Observable.just(null)
    }

    @POST("profiles/me/avatar")
    fun updateUserImage(@Body image: UpdateUserImgRequest): Observable<ProfileAvatar> {
        return Observable.just(null)
    }

    /**
     * The username fills the {username} segment, and Retrofit percent-encodes it, so a slash
     * inside it does not split the path.
     */
    @GET("profiles/social-accounts/instagram/{username}/verify")
    fun verifyInstagramUser(@Path("username") username: String): Observable<InstagramUser> {
        return Observable.just(null)
    }

    /**
     * A null categoryId drops the query parameter entirely, so getCharities() requests charities
     * while getCharities(3) requests charities?categoryId=3.
     */
    @GET("charities")
    fun getCharities(@Query("categoryId") categoryId: Long? = null): Observable<List<PayoutCharity>> {
        return Observable.just(null)
    }

    @GET("charities/categories")
    fun getCharityCategories(): Observable<List<CharityCategory>> {
        return Observable.just(null)
    }

    /**
     * The charity is chosen by the id in the path, and getPreferredCharity reads the current
     * choice back as a single PayoutCharity.
     */
    @PUT("profiles/me/settings/charities/{id}/prefer")
    fun setPreferCharity(@Path("id") id: Long): Observable<Response<Void>> {
        return Observable.just(null)
    }

    @GET("profiles/me/settings/charities/preferred")
    fun getPreferredCharity(): Observable<PayoutCharity> {
        return Observable.just(null)
    }

    @GET("notifications/unread/count")
    fun getUnreadNotificationsCount(): Observable<NotificationsCountResponse> {
        return Observable.just(null)
    }

    /**
     * This overload is fixed to the Ad type and sends the same request as readNotifications("Ad")
     * below. Both supply an EmptyRequest body by default, so callers need not build one.
     */
    @PUT("notifications/Ad/read")
    fun readNotifications(@Body request: EmptyRequest = EmptyRequest()): Observable<Any> {
        return Observable.just(null)
    }

    /**
     * The type fills the {type} segment, so a type of "Ad" sends a PUT to notifications/Ad/read.
     */
    @PUT("notifications/{type}/read")
    fun readNotifications(@Path("type") type: String, @Body request: EmptyRequest = EmptyRequest()): Observable<Any> {
        return Observable.just(null)
    }

    //social network
    @POST("profiles/me/social-accounts/{network}")
    fun connectSocialNetwork(@Path("network") network: String, @Body creds: SocialNetworkCreds): Observable<ConnectedNetworkCreds> {
        return Observable.just(null)
    }

    /**
     * Both this call and connectSocialNetwork above address the account through the {network}
     * segment. Connecting posts credentials and returns ConnectedNetworkCreds, while removing
     * sends no body and reports only the status.
     */
    @DELETE("profiles/me/social-accounts/{network}")
    fun removeSocialNetwork(@Path("network") network: String): Observable<Response<Void>> {
        return Observable.just(null)
    }

    @GET("profiles/me/social-accounts")
    fun getSocialNetworks(): Observable<ConnectedSocialNetworks> {
        return Observable.just(null)
    }

    // notifications
    @GET("notifications/Ad")
    fun getNotifications(@Query("limit") limit: Int?,@Query("offset") offset: Int, @Query("unreadonly") unreadonly: Boolean = false): Observable<List<NotificationModel>> {
        return Observable.just(null)
    }

    @POST("notifications/subscribe")
    fun setGcmInfo(@Body gcmInfo: GcmInfo): Observable<Any> {
        return Observable.just(null)
    }

    /**
     * Three endpoints share LayoutResponse. The how-to-return layout is fixed, while the great-job
     * and post-performance layouts are keyed by an offer id or a post id in the path.
     */
    @GET("layouts/offer/how-to-return/json")
    fun getLayoutHowToReturn(): Observable<LayoutResponse> {
        return Observable.just(null)
    }

    @GET("layouts/offer/{id}/great-job/json")
    fun getLayoutGreatJob(@Path("id") offerId: Long): Observable<LayoutResponse> {
        return Observable.just(null)
    }

    @GET("layout-urls/static-pages")
    fun getStaticPages(): Observable<StaticPagesResponse> {
        return Observable.just(null)
    }


    // Settings
    @GET("settings/content/categories")
    fun getContentCategories(): Observable<List<ContentCategory>> {
        return Observable.just(null)
    }


    @GET("settings/genders")
    fun getGenders(): Observable<List<Gender>> {
        return Observable.just(null)
    }

    /**
     * Settings use a read-then-write pair on one path: GET returns UserSettings, and PUT sends one
     * back and reports only the status.
     */
    @GET("profiles/me/settings")
    fun getMySettings(): Observable<UserSettings> {
        return Observable.just(null)
    }

    @PUT("profiles/me/settings")
    fun changeMySettings(@Body userSettings: UserSettings): Observable<Response<Void>> {
        return Observable.just(null)
    }

    @GET("settings/ads")
    fun getAdsDisplaySettings(): Observable<AdsDisplaySettings> {
        return Observable.just(null)
    }

    @GET("accounts/my/balance")
    fun getMyBalance(): Observable<AccountBalance> {
        return Observable.just(null)
    }

    /**
     * The whole list is returned in one call with no paging parameters, unlike getAcceptedOffers.
     */
    @GET("profiles/me/offers/incoming/with-motivational-posts")
    fun getFeed(): Observable<List<FeedItem>> {
        return Observable.just(null)
    }

    /**
     * An incoming offer can be looked up two ways: by campaign id as a query
     * (proposal?campaignId=7) or by offer id in the path (incoming/42).
     */
    @GET("profiles/me/offers/incoming/proposal")
    fun getIncomingOfferByCampaignId(@Query("campaignId") campaignId: Long): Observable<SponsorOffer> {
        return Observable.just(null)
    }

    @GET("profiles/me/offers/incoming/{id}")
    fun getIncomingOffer(@Path("id") offerId: Long): Observable<SponsorOffer> {
        return Observable.just(null)
    }

    /**
     * Offer actions are keyed two ways. Decline and accept identify the offer by campaignId in the
     * query, while publish, fulfil and refuse put the offer id in the path. Decline and refuse
     * need an explicit EmptyRequest body, while accept and fulfil default it.
     */
    @POST("profiles/me/offers/incoming/decline")
    fun declineOffer(@Query("campaignId") campaignId: Long, @Body request: EmptyRequest): Observable<Response<Void>> {
        return Observable.just(null)
    }

    @GET("profiles/me/offers/counters")
    fun getSponsorsHubBadges(): Observable<OffersCountersDTO> {
        return Observable.just(null)
    }

    /**
     * A null network omits the parameter, so checkPostTime() calls publication-permission with no
     * query, and checkPostTime("instagram") appends ?network=instagram.
     */
    @GET("profiles/me/offers/publication-permission")
    fun checkPostTime(@Query("network") socialNetwork: String?=null): Observable<PublicationPermission> {

        return Observable.just(PublicationPermission())

    }

    @POST("profiles/me/offers/incoming/{id}/publish")
    fun publishSponsorOffer(@Path("id") id: Long, @Body request: PublishSponsorOfferRequest): Observable<PublishSponsorOfferResult> {
        return Observable.just(null)
    }

    /**
     * Paging uses a page number and a page size, so page 2 with count 20 sends
     * accepted?page=2&count=20.
     */
    @GET("profiles/me/offers/accepted")
    fun getAcceptedOffers(@Query("page") page: Int, @Query("count") count: Int): Observable<List<SponsorOffer>> {
        return Observable.just(null)
    }

    /**
     * Both arguments are required: the offer id fills the path, and network is always sent as a
     * query.
     */
    @GET("profiles/me/offers/{id}/creatives/description")
    fun getCreativeDescription(@Path("id") offerId: Long, @Query("network") socialNetwork: String): Observable<CreativeDescription> {
        return Observable.just(CreativeDescription())
    }

    @POST("profiles/me/offers/incoming/{id}/fulfil")
    fun fulfilSponsorOffer(@Path("id") id: Long, @Body request: EmptyRequest = EmptyRequest()): Observable<Response<Void>> {
        return Observable.just(null)
    }

    @POST("profiles/me/offers/incoming/accept")
    fun acceptSponsorOffer(@Query("campaignId") campaignId: Long, @Body request: EmptyRequest = EmptyRequest()):
            Observable<SponsorOffer> {
        return Observable.just(null)
    }

    @POST("profiles/me/offers/incoming/{id}/refuse")
    fun refuseSponsorOffer(@Path("id") id: Long, @Body request: EmptyRequest): Observable<Response<Void>> {
        return Observable.just(null)
    }

    /**
     * No id appears in the URL, so the OfferAdMetricsRequest body is what tells the server which
     * offer was viewed.
     */
    @POST("profiles/me/offers/incoming/track-view")
    fun trackAdView(@Body metrics: OfferAdMetricsRequest): Observable<Response<Void>> {
        return Observable.just(null)
    }

    /**
     * Three identifiers travel in three places: offerId in the path, campaignId in the query and
     * the creative id in the CreativeIdRequest body. getPublicationStatus below uses the same
     * offer id together with a creativeId query.
     */
    @POST("profiles/me/offers/incoming/{offerId}/respond")
    fun respondIncomingOffer(
            @Path("offerId") offerId: Long,
            @Query("campaignId") campaignId: Long,
            @Body request: CreativeIdRequest): Observable<Response<Void>> {
        return Observable.just(null)
    }


    @GET("profiles/me/offers/incoming/{id}/publication-status")
    fun getPublicationStatus(@Path("id") offerId: Long, @Query("creativeId") creativeId: Long):
            Observable<PublicationStatusResponse> {
        return Observable.just(PublicationStatusResponse())
    }

    /**
     * The video URL is sent as a query value, which Retrofit percent-encodes, so any & or = inside
     * it cannot split the outer query string.
     */
    @POST("posts/drafts/{draftId}/media/external")
    fun postExternalVideo(@Path("draftId") draftId: Long, @Query("externalVideoUrl") url: String): Observable<Response<Void>> {
        return Observable.just(null)
    }

    //Payments history/donate
    @GET("profiles/me/ads/history/donated")
    fun getHistoryDonated(): Observable<MyAdsHistory>{
        return Observable.just(null)
    }
    /**
     * Donated and earned history share the MyAdsHistory type and differ only in the last path
     * segment.
     */
    @GET("profiles/me/ads/history/earned")
    fun getHistoryEarned(): Observable<MyAdsHistory>{
        return Observable.just(null)
    }
    /**
     * donateMoney and redeemMoney both POST under payments/my with their own request types, and
     * both report only the status.
     */
    @POST("payments/my/donation")
    fun donateMoney(@Body request: DonateRequest): Observable<Response<Void>>{
        return Observable.just(null)
    }

    /**
     * The PayPal email is read with GET and replaced with PUT on the same settings path.
     */
    @GET("profiles/me/settings/paypal")
    fun getPayPalEmail(): Observable<PayPalEmail>{
        return Observable.just(null)
    }

    @PUT("profiles/me/settings/paypal")
    fun attachPayPalEmail(@Body request: PayPalEmailRequest): Observable<Response<Void>>{
        return Observable.just(null)
    }

    @POST("payments/my/payout")
    fun redeemMoney(@Body redeemMoneyRequest: RedeemMoneyRequest): Observable<Response<Void>> {
        return Observable.just(null)
    }

    /**
     * This is the plain-JSON form of draft creation. The multipart overload below posts to the
     * same posts/drafts path when a file goes with the request.
     */
    @POST("posts/drafts")
    fun publishDraft(@Body createPostRequest: CreatePostRequest): Observable<CreatePostResponse> {
        return Observable.just(null)
    }

    @Multipart
    @POST("posts/drafts")
    fun publishDraft(@Part file: MultipartBody.Part,
                     @Part("request") createPostRequest: CreatePostRequest): Observable<CreatePostResponse> {
        return Observable.just(null)
    }

    @GET("posts/{postId}/statistics/performance/layout/json")
    fun getPostPerformanceLayout(@Path("postId") postId: Long): Observable<LayoutResponse> {
        return Observable.just(null)
    }

    /**
     * The draft is addressed by {draftId} under the same posts/drafts resource that publishDraft
     * posts to, and a full Post is sent as the replacement body.
     */
    @PUT("posts/drafts/{draftId}")
    fun resubmitCaption(@Path("draftId") draftId: Long, @Body draft: Post): Observable<Response<Void>> {
        return Observable.just(null)
    }
}
