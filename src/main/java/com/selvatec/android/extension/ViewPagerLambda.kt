/*
 * A no-op function object for a ViewPager: invoke leaves the pager unchanged.
 */
package com.selvatec.android.extension

import androidx.viewpager.widget.ViewPager

internal object ViewPagerLambda : (ViewPager) -> Unit {
    override fun invoke(view: ViewPager) {
    }
}
