/*
 * TextViewButtonMainOk function object whose invoke applies no changes.
 */
package com.selvatec.android.extension

import com.selvatec.android.ui.widgets.TextViewButtonMainOk

private object MainButtonOkInit : (TextViewButtonMainOk) -> Unit {
    override fun invoke(view: TextViewButtonMainOk) {

    }
}
