/*
 * Extends FragmentStatePagerAdapter to remember, by position, the fragments the pager currently
 * holds, so callers can reach a live fragment directly. Entries are added as items are
 * instantiated and removed as they are destroyed.
 */
package com.selvatec.android.ui.widgets

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

abstract class CacheFragmentStatePagerAdapter<T : Fragment> : FragmentStatePagerAdapter {

    /**
     * Holds only positions between instantiateItem and destroyItem.
     */
    private val registeredFragments: SparseArray<T> = SparseArray<T>()

    constructor(fragmentManager: FragmentManager) : super(fragmentManager)

    @Suppress("UNCHECKED_CAST")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as T
        registeredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    fun getRegisteredFragment(position: Int): T? {
        // Returns null for a position never instantiated or already destroyed.
        return registeredFragments[position]
    }
}
