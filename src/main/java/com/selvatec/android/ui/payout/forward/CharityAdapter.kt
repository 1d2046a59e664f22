/*
 * Supplies ViewPager pages for a list of charities. Each page is a new CharityUI whose image loads
 * from the charity's background, or from its profile avatar when the background is null.
 * instantiateItem returns the page view itself as the key, so isViewFromObject compares by
 * equality and destroyItem removes that same view.
 */
package com.selvatec.android.ui.payout.forward

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.PayoutCharity

class CharityAdapter : PagerAdapter() {
    /**
     * Assigning a list notifies the pager, which then re-reads getCount and asks getItemPosition
     * about each live page.
     */
    internal var charities: List<PayoutCharity> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var pageViews: List<View> = emptyList()

    fun getView(position: Int, pager: ViewPager): View {
        pager.context.apply {
            val ui = CharityUI(this)
            val charity = charities[position]
            Interactors.glide.loadImage(charity.background ?: charity.profile?.avatarUrl, ui.vBackground)
            return ui.itemView
        }
    }

    override fun getCount() = charities.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Throws ClassCastException if the adapter is attached to any container other than a
        // ViewPager.
        container as ViewPager
        val view = getView(position, container)
        container.addView(view)
        return view
    }

    /**
     * Views not in pageViews return POSITION_NONE, so the pager drops and recreates them after
     * notifyDataSetChanged.
     */
    override fun getItemPosition(view: Any): Int {
        if (pageViews.contains(view as View))
            return pageViews.indexOf(view)
        else
            return PagerAdapter.POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        (container as ViewPager).removeView(view as View)
    }

    fun clean() {
        charities = emptyList()
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }
}
