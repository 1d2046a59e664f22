/*
 * Function object over an Anko _LinearLayout; invoke applies no settings to it.
 */
package com.selvatec.android.extension

import org.jetbrains.anko._LinearLayout

private object DialogInit : (_LinearLayout) -> Unit {
    override fun invoke(view: _LinearLayout) = with(view) {
    }
}
