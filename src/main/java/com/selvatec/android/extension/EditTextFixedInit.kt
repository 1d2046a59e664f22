/*
 * Function object for EditTextErrorFixed; invoke runs an empty with(view) block, so nothing
 * changes.
 */
package com.selvatec.android.extension

import com.selvatec.android.ui.widgets.EditTextErrorFixed

private object EditTextFixedInit : (EditTextErrorFixed) -> Unit {
    override fun invoke(view: EditTextErrorFixed) = with(view) {
    }
}
