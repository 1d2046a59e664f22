// Stand-in for Anko (org.jetbrains.anko.support.v4, not served), written for this project: UI { } for
// fragments, building a fragment's views on its activity.
package org.jetbrains.anko.support.v4

import androidx.fragment.app.Fragment
import org.jetbrains.anko.AnkoContext

inline fun Fragment.UI(init: AnkoContext<Fragment>.() -> Unit): AnkoContext<Fragment> {
    val ui = AnkoContext.create(requireActivity(), this, false)
    ui.init()
    return ui
}
