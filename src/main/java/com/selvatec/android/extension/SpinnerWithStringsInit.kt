/*
 * Function object taking a Spinner; invoke sets no adapter or items.
 */
package com.selvatec.android.extension

import android.widget.Spinner

private object SpinnerWithStringsInit : (Spinner) -> Unit {
    override fun invoke(view: Spinner) {

    }
}
