/*
 * Backs the gallery pager with exactly one page, titled with the gallery string, and builds a new
 * PhotoGalleryFragment whenever the pager asks for one.
 */
package com.selvatec.android.ui.gallery

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.the8app.sdk.R
import com.selvatec.android.ui.widgets.CacheFragmentStatePagerAdapter

class PhotoGalleryAdapter(private val context: Context, fm: FragmentManager) : CacheFragmentStatePagerAdapter<Fragment>(fm) {

    /**
     * Position is ignored, since getCount allows only position 0.
     */
    override fun getItem(position: Int): PhotoGalleryFragment {
        return PhotoGalleryFragment.getInstance()
    }

    override fun getPageTitle(position: Int): CharSequence {
        return context.getString(R.string.gallery)
    }

    override fun getCount(): Int {
        return 1
    }
}
