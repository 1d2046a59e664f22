/*
 * Function object that labels a text view with my_ads_save, pads it 10 dp on every side and hides
 * it.
 */
package com.selvatec.android.ui.post

import android.view.View
import com.the8app.sdk.R
import com.selvatec.android.ui.widgets.TypefaceTextView
import org.jetbrains.anko.dip

internal object SHPostAcceptedOfferSaveButton : (TypefaceTextView) -> Unit {
  override fun invoke(saveView: TypefaceTextView) = with(saveView) {
    setText(R.string.my_ads_save)
    context.dip(10).let { setPadding(it, it, it, it) }
    // INVISIBLE keeps the view's layout space.
    visibility = View.INVISIBLE
  }
}
