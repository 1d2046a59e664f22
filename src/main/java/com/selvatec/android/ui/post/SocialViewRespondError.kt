/*
 * After a failed respond call, posts anyway when the network error code is 417; any other failure
 * shows the connection error.
 */
package com.selvatec.android.ui.post

import com.selvatec.android.utils.NetworkUtils
import io.reactivex.functions.Consumer

internal class SocialViewRespondError(
    private val socialView: ATapToPost.SocialView
) : Consumer<Throwable> {
  override fun accept(t: Throwable) {
    socialView.tapToPost.hideProgress()
    if (NetworkUtils.getNetworkError(t) == 417)
      socialView.post()
    else
      socialView.tapToPost.internetConnectionError()
  }
}
