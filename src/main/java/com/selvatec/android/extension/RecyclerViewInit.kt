/*
 * Function object for a RecyclerView whose invoke sets nothing on it.
 */
package com.selvatec.android.extension

import androidx.recyclerview.widget.RecyclerView

private object RecyclerViewInit : (RecyclerView) -> Unit {
    override fun invoke(view: RecyclerView) {

    }
}
