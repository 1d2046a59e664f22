/*
 * Base for holders that expose a single root view as itemView.
 */
package com.selvatec.android.ui.activities

import android.view.View

abstract class UIContainer {
    abstract val itemView: View
}
