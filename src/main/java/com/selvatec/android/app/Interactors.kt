/*
 * Holds the app-wide interactor instances in one singleton that other code reads directly, and
 * resolves the API base URL from stored preferences.
 */
package com.selvatec.android.app

import com.selvatec.android.app.interactors.ApiInteractor
import com.selvatec.android.app.interactors.GlideInteractor
import com.selvatec.android.app.interactors.LocationInteractor
import com.selvatec.android.app.interactors.OnboardingPreferences
import com.selvatec.android.app.interactors.PreferencesInteractor
import com.selvatec.android.app.interactors.SdkStateInteractor
import com.selvatec.android.domain.interactor.posting.PostInteractor
import com.selvatec.android.ui.camera.CameraController
import com.selvatec.android.ui.sponsorHub.data.SHInfoManager
import com.selvatec.android.utils.imageprocessing.BitmapLruCache

object Interactors {

  /**
   * The lateinit fields must be assigned before their first read; reading one earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var api: ApiInteractor

  lateinit var glide: GlideInteractor

  lateinit var preferences: PreferencesInteractor

  lateinit var bitmapLruCache: BitmapLruCache

  lateinit var cameraController: CameraController

  lateinit var onboardingPreferences: OnboardingPreferences

  lateinit var location: LocationInteractor

  /**
   * These three are built when the object is initialised and can be replaced later.
   */
  var draftInteractor: PostInteractor = PostInteractor()

  var shInfoManager: SHInfoManager = SHInfoManager()

  var sdkStateInteractor: SdkStateInteractor = SdkStateInteractor()

  fun getApiEndpoint(): String {
    // Needs preferences to be assigned first; a null customAPI falls back to the PROD endpoint.
    return preferences.the8CloudSdkInfo.customAPI ?: Environment.PROD.apiEndpoint
  }
}
