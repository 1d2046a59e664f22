/*
 * Keeps in-memory copies of the user's profile, the user settings and the content category and
 * gender lists, and wraps the API client calls that read and change them as Observables. Readers
 * use the cached value when there is one; otherwise they fetch it and store the result in the same
 * map step that passes it on. Setters load the cached profile or settings object, assign the new
 * fields on it in place and send the whole object back. Later reads therefore return the edited
 * object without another request. Each public call ends with scheduleIOUI.
 */
package com.selvatec.android.ui.sponsorHub.data

import com.selvatec.android.app.Interactors
import com.selvatec.android.datamodel.apiv2.AuthDataDevice
import com.selvatec.android.datamodel.apiv2.Profile
import com.selvatec.android.datamodel.apiv2.common.ContentCategory
import com.selvatec.android.datamodel.apiv2.common.Gender
import com.selvatec.android.datamodel.apiv2.settings.ConnectedNetworkCreds
import com.selvatec.android.datamodel.apiv2.settings.ConnectedSocialNetworks
import com.selvatec.android.datamodel.apiv2.settings.PersonalStateSettings
import com.selvatec.android.datamodel.apiv2.settings.SocialNetworkCreds
import com.selvatec.android.datamodel.apiv2.settings.UserSettings
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.sdk.internal.SDKInternal

import io.reactivex.Observable

import java.util.ArrayList
import java.util.Date

import retrofit2.Response

class SHInfoManager {
    private var userSettings : UserSettings? = null
    /**
     * The explicit getter names keep these property accessors from clashing on the JVM with the
     * parameterless getCategoriesList() and getGendersList() functions below.
     */
    @get:JvmName("getCategoriesListCache") var categoriesList : List<ContentCategory>? = null
    @get:JvmName("getGendersListCache") var gendersList : List<Gender>? = null
    private var profile : Profile? = null

    fun getCategoriesList(): Observable<List<ContentCategory>> {
        // Only null means the list is not loaded, so an empty list from the server is cached like
        // any other. Calls made before the first response arrives each hit the API.
        return if (categoriesList != null) {
            Observable.just<List<ContentCategory>>(categoriesList)
            .scheduleIOUI()
        } else {
            Interactors.api.client.getContentCategories()
                    .map {
                        categoriesList = it
                        it
                    }.scheduleIOUI()
        }
    }

    fun getGendersList() : Observable<List<Gender>> {
        return if (gendersList != null) {
            Observable.just<List<Gender>>(gendersList)
                    .scheduleIOUI()
        } else {
            Interactors.api.client.getGenders()
                    .map {
                        gendersList = it
                        it
                    }.scheduleIOUI()
        }
    }

    /**
     * This always fetches, skipping the cache, and replaces the cached profile so that later
     * getters see the server's current data.
     */
    fun updateProfile(): Observable<Profile> = Interactors.api.client.getMyProfile()
            .map {
                profile = it
                it
            }.scheduleIOUI()

    // Uses the cached profile when available, otherwise loads and caches it
    private fun getProfile() : Observable<Profile> = if (profile != null)
        Observable.just(profile) else Interactors.api.client.getMyProfile()
            .map {
                profile = it
                it
            }

    fun getSelectedCategories() : Observable<ArrayList<String>?> = getProfile()
            .map{it.categories}.scheduleIOUI()

    /**
     * The list is assigned on the cached Profile before the update is sent, so
     * getSelectedCategories returns it right away. The body is Void, and only the Response status
     * shows whether the server accepted it.
     */
    fun setSelectedCategories(selectedList: ArrayList<String>): Observable<Response<Void>> = getProfile()
            .flatMap {
                it.categories = selectedList
                Interactors.api.client.updateMyProfile(it)
            }.scheduleIOUI()

    fun getBirthday() : Observable<Date?> = getProfile()
            .map { it.birthDay}.scheduleIOUI()

    fun setBirthday(date: Date) : Observable<Response<Void>> = getProfile()
            .flatMap{
                it.birthDay = date
                Interactors.api.client.updateMyProfile(it)
            }.scheduleIOUI()

    fun getGender() : Observable<com.selvatec.android.datamodel.Gender> = getProfile()
            .map { com.selvatec.android.datamodel.Gender.fromString(it.sex)}.scheduleIOUI()

    fun getGenderId() : Observable<Long?> = getProfile()
            .map { it.extendedGender}.scheduleIOUI()

    /**
     * All four fields are written onto the profile together. One updateMyProfile call then sends
     * them along with every other field the profile already held.
     */
    fun setData(genderid: Long, phone : String, email : String, username : String) : Observable<Response<Void>> = getProfile()
            .flatMap {
                it.extendedGender = genderid
                it.phone = phone
                it.email = email
                it.userName = username
                Interactors.api.client.updateMyProfile(it)
            }.scheduleIOUI()

    fun getPhone() : Observable<String?> = getProfile()
            .map { it.phone }.scheduleIOUI()

    fun getAvatar() : Observable<String?> = getProfile()
            .map{ it.avatarUrl}.scheduleIOUI()
    
    fun getUsername() : Observable<String> = getProfile()
            .map{it.userName}.scheduleIOUI()

    fun getEmail() : Observable<String?> = getProfile()
            .map{it.email}.scheduleIOUI()

    /**
     * This uses the same null-means-unloaded caching as the category list. setPersonalState edits
     * this cached object and posts all of it with changeMySettings.
     */
    fun getUserSettings() : Observable<UserSettings> {
        return if (userSettings != null) {
            Observable.just<UserSettings>(userSettings)
            .scheduleIOUI()
        } else {
            Interactors.api.client.getMySettings()
                .map {
                    userSettings = it
                    it
                }.scheduleIOUI()
        }
    }

    fun getPersonalState() : Observable<PersonalStateSettings> = getUserSettings()
            .map{it.personalStateSettings}.scheduleIOUI()

    fun setPersonalState(settings : PersonalStateSettings) : Observable<Response<Void>> = getUserSettings()
            .flatMap{
                it.personalStateSettings = settings
                Interactors.api.client.changeMySettings(it)
            }.scheduleIOUI()

    /**
     * Social network state is never cached. Each call queries the API, and connecting or removing
     * a network leaves every field here untouched.
     */
    fun getConnectedNetworks() : Observable<ConnectedSocialNetworks> = Interactors.api.client.getSocialNetworks()
            .scheduleIOUI()

    fun setConnectedNetworkCreds(network : String, creds: SocialNetworkCreds) : Observable<ConnectedNetworkCreds> = Interactors.api.client
            .connectSocialNetwork(network, creds)
            .scheduleIOUI()

    fun removeConnectedNetwork(network : String) : Observable<Response<Void>> = Interactors.api.client
            .removeSocialNetwork(network)
            .scheduleIOUI()

    /**
     * Logs in again with the SDK device id, the host app id and the stored push token. It saves
     * the returned token into preferences and emits Unit once that is done.
     */
    fun resetLogin() : Observable<Unit> = Interactors.api.client
            .loginWithDevice(AuthDataDevice(deviceId = SDKInternal.deviceId, hostAppId = Interactors.preferences.the8CloudSdkInfo.hostAppId, pushToken = Interactors.preferences.pushToken))
            .map{ Interactors.preferences.token = it.token}
                .scheduleIOUI()


    /**
     * This reads the shared cached profile, so a value set through setPushNotificationStatus comes
     * back even before updateProfile runs.
     */
    fun getPushNotificationStatus() : Observable<Boolean?> = getProfile()
            .map{it.pushNotificationEnabled}.scheduleIOUI()

    fun setPushNotificationStatus(pushNotificationEnabled : Boolean) : Observable<Response<Void>> = getProfile()
            .flatMap{
                it.pushNotificationEnabled = pushNotificationEnabled
                Interactors.api.client.updateMyProfile(it)
            }.scheduleIOUI()
}
