/*
 * Exposes the anonymous, authenticated and Instagram network clients as replaceable properties of
 * one holder.
 */
package com.selvatec.android.app.interactors

import com.selvatec.android.network.AnonApiClient
import com.selvatec.android.network.ApiClient
import com.selvatec.android.network.InstagramClient

interface ApiInteractor {
  var anonClient: AnonApiClient
  var client: ApiClient
  var instagram: InstagramClient
}
