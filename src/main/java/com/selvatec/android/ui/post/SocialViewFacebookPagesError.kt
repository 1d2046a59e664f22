/*
 * On a page-list load failure, shows the screen's connection error without inspecting the
 * throwable.
 */
package com.selvatec.android.ui.post

import io.reactivex.functions.Consumer

internal class SocialViewFacebookPagesError(
    private val socialView: ATapToPost.SocialView
) : Consumer<Throwable> {
  override fun accept(t: Throwable) = socialView.tapToPost.internetConnectionError()
}
