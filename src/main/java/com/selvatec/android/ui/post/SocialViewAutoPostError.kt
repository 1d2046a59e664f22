/*
 * On an auto-post failure, clears the screen's progress and shows its connection error, without
 * inspecting the throwable.
 */
package com.selvatec.android.ui.post

import io.reactivex.functions.Consumer

internal class SocialViewAutoPostError(
    private val socialView: ATapToPost.SocialView
) : Consumer<Throwable> {
  override fun accept(t: Throwable) {
    socialView.tapToPost.hideProgress()
    socialView.tapToPost.internetConnectionError()
  }
}
