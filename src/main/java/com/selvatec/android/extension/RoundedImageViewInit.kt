/*
 * RoundedImageView function object; invoke returns without touching the view.
 */
package com.selvatec.android.extension

import com.selvatec.android.ui.widgets.RoundedImageView

private object RoundedImageViewInit : (RoundedImageView) -> Unit {
    override fun invoke(view: RoundedImageView) {
    }

}
