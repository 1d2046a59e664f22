package com.selvatec.android.ui.post

import android.view.View

/**
 * One shared instance is enough because it holds no state.
 */
internal object SocialViewUpdateStatusClickListener : View.OnClickListener {
  // Swallows clicks without doing anything
  override fun onClick(v: View?) {}
}
