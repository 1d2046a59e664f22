/*
 * Click listener that starts the social view's connect flow.
 */
package com.selvatec.android.ui.post

import android.view.View

internal class SocialViewConnectClickListener(
    private val socialView: ATapToPost.SocialView
) : View.OnClickListener {
  override fun onClick(v: View) = socialView.connect()
}
