/*
 * A ViewPager whose swipe paging can be turned off at runtime: while isPagingEnabled is false,
 * both touch handling and interception return false without consulting the base pager.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * Non-swipeable View Pager
 */

class NonSwipeableViewPager : ViewPager {

    var isPagingEnabled = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The && short-circuits, so when paging is off, super never sees the event and cannot
        // start a drag.
        return isPagingEnabled && super.onTouchEvent(event)

    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return isPagingEnabled && super.onInterceptTouchEvent(event)
    }
}
