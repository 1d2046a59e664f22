package com.selvatec.android.ui.widgets

/**
 * Callbacks that report an item being moved or dismissed by position.
 */
interface ItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onItemDismiss(position: Int)
}
