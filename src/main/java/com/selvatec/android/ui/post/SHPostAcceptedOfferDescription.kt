/*
 * Styles a text view as the accepted-offer description: size 25 text, a wording lookup with an
 * English default, and the fontRadicalRegular typeface.
 */
package com.selvatec.android.ui.post

import com.selvatec.android.extension.fontRadicalRegular
import com.selvatec.android.sdk.internal.wording
import com.selvatec.android.ui.widgets.TypefaceTextView

internal object SHPostAcceptedOfferDescription : (TypefaceTextView) -> Unit {
  override fun invoke(descriptionView: TypefaceTextView) = with(descriptionView) {
    textSize = 25f
    text = wording("W_POTSM", "Post from here to make sure you (and your charities) get rewarded!")
    typeface = fontRadicalRegular
  }
}
