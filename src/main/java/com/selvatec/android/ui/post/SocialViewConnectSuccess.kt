/*
 * Handles credentials returned by a connect attempt. For Instagram it only refreshes the screen's
 * social info and proposal. Other networks store the credentials through the info manager, then
 * either set the view up or report the error. On error code 499, Facebook retries page loading.
 */
package com.selvatec.android.ui.post

import com.selvatec.android.datamodel.apiv2.settings.SocialNetworkCreds
import com.selvatec.android.events.SDKEventUtil
import com.selvatec.android.socialNetworking.InstagramHelper
import com.selvatec.android.socialNetworking.Socials
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.sponsorHub.settings.socialInfo.handleConnectionError
import com.selvatec.android.utils.NetworkUtils
import io.reactivex.functions.Consumer

internal class SocialViewConnectSuccess(
    private val socialView: ATapToPost.SocialView
) : Consumer<SocialNetworkCreds> {
  override fun accept(networkCreds: SocialNetworkCreds) {
    if (socialView.helper is InstagramHelper) {
      socialView.tapToPost.updateSocialInfo()
      socialView.tapToPost.getProposal()
      return
    }

    socialView.tapToPost.showProgress()
    socialView.infoManager.setConnectedNetworkCreds(socialView.name.name, networkCreds)
        .subscribe({
          SDKEventUtil.trackRegistration()
          socialView.setUp(it, true)
          socialView.tapToPost.hideProgress()
        }, {
          socialView.tapToPost.hideProgress()

          // Requires the view's context to be a BaseActivity, otherwise the cast throws.
          handleConnectionError(socialView.context as BaseActivity, it, false)

          if (socialView.name == Socials.Facebook && NetworkUtils.getNetworkError(it) == 499)
            // token must be non-null here or !! throws; true opens the page picker once the pages
            // load.
            socialView.apply { loadFacebookPages(networkCreds.token!!, true) }
        })
  }
}
