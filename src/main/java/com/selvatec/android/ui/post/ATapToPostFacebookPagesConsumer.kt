/*
 * Handles a loaded Facebook page list for the tap-to-post screen: stores it on the screen's
 * Facebook helper, labels the Facebook row with the selected page's name, and makes that row open
 * the page picker. A null list changes nothing.
 */
package com.selvatec.android.ui.post

import com.selvatec.android.socialNetworking.FacebookHelper
import com.selvatec.android.socialNetworking.FacebookPagesActivity
import io.reactivex.functions.Consumer

internal class ATapToPostFacebookPagesConsumer(
    private val tapToPost: ATapToPost
) : Consumer<FacebookHelper.FacebookPageList> {
  override fun accept(facebookPages: FacebookHelper.FacebookPageList?) {
    tapToPost.facebookHelper.apply {
      facebookPages?.let { pages ->
        this.pages = pages
        val page = pages.findPageById(tapToPost.facebookHelper.selectedPageId)
        // Falls back to "Timeline" when no page in the list matches the selected id.
        tapToPost.ui.vFacebookContainer.ui.vSpecific.text = page?.name ?: "Timeline"

        tapToPost.ui.vFacebookContainer.ui.vSpecific.setOnClickListener {
          // The index is looked up on each click, so the picker opens at whatever page is selected
          // at that moment.
          val selectedPageIndex = pages.findPageIndById(tapToPost.facebookHelper.selectedPageId)
          tapToPost.startActivityForResult(FacebookPagesActivity.newIntent(tapToPost, pages, selectedPageIndex), 1)
        }

        tapToPost.checkFacebookContentTool()
      }
    }
  }
}
