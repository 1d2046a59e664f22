/*
 * A no-op function object for an Anko _LinearLayout: invoke leaves it unchanged.
 */
package com.selvatec.android.extension

import org.jetbrains.anko._LinearLayout

internal object VerticalLayoutLambda : (_LinearLayout) -> Unit {
    override fun invoke(view: _LinearLayout) {
    }
}
