/*
 * Installs a loaded Facebook page list on the view's helper. It shows the current page name in the
 * now visible row, makes the row open the picker, and opens the picker at once when openSelector
 * is true.
 */
package com.selvatec.android.ui.post

import android.app.Activity
import android.view.View
import com.selvatec.android.socialNetworking.FacebookHelper
import io.reactivex.functions.Consumer

internal class SocialViewFacebookPagesLoaded(
    private val socialView: ATapToPost.SocialView,
    private val openSelector: Boolean
) : Consumer<FacebookHelper.FacebookPageList> {
  override fun accept(pageList: FacebookHelper.FacebookPageList?) {
    (socialView.helper as FacebookHelper).apply {
      pageList?.let {
        pages = it
        socialView.ui.vSpecific.text = socialView.helper.currentPageName
        socialView.ui.vSpecific.setOnClickListener { socialView.helper.openFacebookPages(socialView.context as Activity) }
        socialView.ui.vSpecific.visibility = View.VISIBLE

        if (openSelector)
          socialView.helper.openFacebookPages(socialView.tapToPost)
      }
    }
  }
}
