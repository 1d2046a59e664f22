// Stand-in for Anko (org.jetbrains.anko.sdk15.listeners, not served), written for this project: onClick.
package org.jetbrains.anko.sdk15.listeners

import android.view.View

fun View.onClick(l: (v: View?) -> Unit) {
    setOnClickListener { v -> l(v) }
}
