/*
 * Default walkthrough page. After the activity is created, it requests image URLs for the stored
 * hostAppId from anonClient and shows a progress indicator until the request finishes. On success
 * the URLs feed a ViewPager through WType0Adapter, with a page indicator attached. On failure it
 * reports a connection error instead. Next advances one page, and on the last page Go replaces
 * Next and forwards to the hosting activity's WalkthroughHandler.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.ui.activities.BaseFragment

class FWalkthroughType0: BaseFragment() {

    companion object {
        fun newInstance() = FWalkthroughType0()
    }

    lateinit var ui: SHWalkthroughTabsScreenUI

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            SHWalkthroughTabsScreenUI(container!!.context).let { ui = it; ui.itemView }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loadWSImages()
    }
    fun loadWSImages() {
        showProgress(R.string.waiting)

        Interactors
                .api
                .anonClient
                .getWTImages(Interactors.preferences.the8CloudSdkInfo.hostAppId)
                .scheduleIOUI()
                .subscribe({

                    hideProgress()
                    setTabs(ArrayList( it!!.urls.map{it.url}))
                }) {
                    hideProgress()
                    internetConnectionError()
                }
    }

    private fun setTabs(images: ArrayList<String>) {
        ui.vButtonNext.setOnClickListener{
            ui.vPager.currentItem = ui.vPager.currentItem +1
        }
        ui.vButtonGo.setOnClickListener{
            (activity as WalkthroughHandler?)?.onGoClicked()
        }

        ui.vPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int)  = Unit
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
            override fun onPageSelected(position: Int) {
                // The last page is set by the adapter's fixed item count, not by how many images
                // loaded. If that count were 3, selecting position 2 would hide Next and show Go.
                if (position == WType0Adapter.ONBOARDING_ITEMS_COUNT - 1 ){
                    ui.vButtonNext.visibility = View.GONE
                    ui.vButtonGo.visibility = View.VISIBLE
                }else{
                    ui.vButtonNext.visibility = View.VISIBLE
                    ui.vButtonGo.visibility = View.GONE
                }

            }

        })

        ui.vPager.adapter =
                WType0Adapter(images)

        ui.vPageIndicator.setViewPager(ui.vPager)
    }
}
