package com.selvatec.android.ui.widgets

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls onEnded whenever a downward scroll, or a layout after the items changed, shows the last item
 * of the list, and whenever the items change while the last item is shown: a page that adds no rows
 * leaves the list at its end, where it cannot scroll down any further, and lays nothing out anew.
 */
class ScrollEndedListener(private val onEnded: () -> Unit) : RecyclerView.OnScrollListener() {
    private var observed: RecyclerView.Adapter<*>? = null

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A layout that changes the rows shown calls this with dy 0; the first one, once there are
        // items, starts the watch on the adapter.
        val adapter = recyclerView.adapter
        if (adapter != null && adapter !== observed) {
            observed = adapter
            adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    if (endShown(recyclerView)) onEnded()
                }
            })
        }
        if (dy >= 0 && endShown(recyclerView)) {
            onEnded()
        }
    }

    /** Right after a change the rows shown keep their old positions until the next layout. */
    private fun endShown(recyclerView: RecyclerView): Boolean {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return false
        return layoutManager.itemCount > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1
    }
}
