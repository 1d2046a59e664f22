/*
 * Function object that sets a button's label to the next_uppercase string resource.
 */
package com.selvatec.android.ui.post

import com.the8app.sdk.R
import com.selvatec.android.ui.widgets.TextViewButtonMainOk

internal object SHPostAcceptedOfferNextButton : (TextViewButtonMainOk) -> Unit {
  override fun invoke(nextButton: TextViewButtonMainOk) = nextButton.setText(R.string.next_uppercase)
}
