/*
 * Function object taking a CirclePageIndicator; invoke performs no configuration.
 */
package com.selvatec.android.extension

import com.selvatec.android.ui.widgets.CirclePageIndicator

private object PageIndicatorInit : (CirclePageIndicator) -> Unit {
    override fun invoke(view: CirclePageIndicator) {

    }
}
