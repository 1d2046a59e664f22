/*
 * On a connect failure, shows the screen's connection error without inspecting the throwable.
 */
package com.selvatec.android.ui.post

import io.reactivex.functions.Consumer

internal class SocialViewConnectError(
    private val socialView: ATapToPost.SocialView
) : Consumer<Throwable> {
  override fun accept(t: Throwable) = socialView.tapToPost.internetConnectionError()
}
