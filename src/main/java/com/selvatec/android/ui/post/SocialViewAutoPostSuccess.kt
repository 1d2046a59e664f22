/*
 * Applies a publish result to one social view, handling only statuses whose network equals the
 * view's name, ignoring case. Each handled status may record the post or show a message. It then
 * refreshes the view and screen state, and may open the Facebook content tool setup.
 */
package com.selvatec.android.ui.post

import android.widget.Toast
import com.selvatec.android.events.SDKEventUtil
import com.selvatec.android.network.PublicationState
import com.selvatec.android.network.PublishSponsorOfferResult
import com.selvatec.android.socialNetworking.fb.AFBContentTool1
import io.reactivex.functions.Consumer

internal class SocialViewAutoPostSuccess(
    private val socialView: ATapToPost.SocialView
) : Consumer<PublishSponsorOfferResult> {
  override fun accept(publishSponsorOfferResult: PublishSponsorOfferResult) {
    publishSponsorOfferResult.statuses.forEach { status ->
      if (status.target.network.equals(socialView.name.name, true)) {
        // The postedSocials check keeps a repeated Published status from being added or tracked
        // twice.
        if (status.state == PublicationState.Published && !socialView.tapToPost.postedSocials.contains(socialView.name)) {
          socialView.tapToPost.postedSocials += socialView.name
          SDKEventUtil.trackPostingToSocial(socialView.name)
        }
        // A status that did not publish shows the server's message.
        if (status.state != PublicationState.Published)
          Toast.makeText(socialView.tapToPost, status.message, Toast.LENGTH_SHORT).show()

        // These run for every matching status, published or not.
        socialView.updateStatus()
        socialView.tapToPost.checkSocialNetworksDone()
        socialView.tapToPost.hideProgress()

        // Only this exact code and message, both compared ignoring case, start the content tool
        // screen.
        if (status.code.equals("REQUIREMENTS_NOT_MET", true) && status.message.equals("Branded content tool is not attached to the Facebook Page", true))
          socialView.tapToPost.startActivity(AFBContentTool1.newIntent(socialView.tapToPost, true))
      }
    }
  }
}
