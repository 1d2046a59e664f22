/*
 * After a successful respond call, hides progress and goes on to post; the response body is
 * ignored.
 */
package com.selvatec.android.ui.post

import io.reactivex.functions.Consumer
import retrofit2.Response

internal class SocialViewRespondSuccess(
    private val socialView: ATapToPost.SocialView
) : Consumer<Response<Void>> {
  override fun accept(voidResponse: Response<Void>) {
    socialView.tapToPost.hideProgress()
    socialView.post()
  }
}
