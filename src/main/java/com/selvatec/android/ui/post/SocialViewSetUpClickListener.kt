/*
 * Click listener that sends the social view's respond request.
 */
package com.selvatec.android.ui.post

import android.view.View

internal class SocialViewSetUpClickListener(
    private val socialView: ATapToPost.SocialView
) : View.OnClickListener {
  override fun onClick(v: View?) = socialView.respond()
}
