/*
 * Feeds a pager with up to three tab fragments; ASponsorTree flags are read on every call, so
 * count, pages and titles follow their current values.
 */
package com.selvatec.android.ui.sponsorHub.offerList

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.selvatec.android.data.UseState
import com.selvatec.android.ui.payout.FPayout
import com.selvatec.android.ui.widgets.CacheFragmentStatePagerAdapter

class SponsorTreeAdapter(val useState: UseState, fm: FragmentManager) : CacheFragmentStatePagerAdapter<Fragment>(fm) {

    /**
     * With the feed tab hidden, each position is shifted up by one before matching the tab
     * constants.
     */
    override fun getItem(position: Int) = when (if(!ASponsorTree.showFeedTab) position + 1 else position) {
        ASponsorTree.TAB_FEED -> FNewOffers.newInstance()
        ASponsorTree.TAB_ACCEPTED -> FAcceptedOffers.newInstance(useState)
        ASponsorTree.TAB_PAYOUT -> FPayout.newInstance()
        else -> null
    }

    /**
     * Subtracts one per hidden tab, e.g. feed hidden and payout shown gives 3 - 0 - 1 = 2.
     */
    override fun getCount() = 3 - (if (!ASponsorTree.showPayoutTab) 1 else 0) - (if (!ASponsorTree.showFeedTab) 1 else 0)

    override fun getPageTitle(position: Int) = when (if(!ASponsorTree.showFeedTab) position + 1 else position) {
        ASponsorTree.TAB_FEED -> "Feed"
        ASponsorTree.TAB_ACCEPTED -> "Accepted"
        else -> "Payout"
    }
}
