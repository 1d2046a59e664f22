/*
 * Declares a function object for TextViewButtonOfferAction whose invoke leaves the view unchanged.
 */
package com.selvatec.android.extension

import com.selvatec.android.ui.widgets.TextViewButtonOfferAction

private object ActionButtonInit : (TextViewButtonOfferAction) -> Unit {
    override fun invoke(view: TextViewButtonOfferAction) {

    }
}
