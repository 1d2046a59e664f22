/*
 * Function object for TextViewButtonMainCancel; invoke has an empty body and alters nothing.
 */
package com.selvatec.android.extension

import com.selvatec.android.ui.widgets.TextViewButtonMainCancel

private object MainButtonCancelInit : (TextViewButtonMainCancel) -> Unit {
    override fun invoke(view: TextViewButtonMainCancel) {

    }
}
