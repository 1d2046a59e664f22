/*
 * Runs the same onboarding pager flow as the type 1 walkthrough, but fills pages through
 * WType2Adapter and labels the final button "GET STARTED". The IntroDataList travels as JSON in
 * the fragment arguments and is read back lazily. setTabs must run after onCreateView has built
 * ui, and the host activity receives Go as a WalkthroughHandler.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.selvatec.android.ui.activities.BaseFragment

class FWalkthroughType2: BaseFragment() {

    lateinit var ui: SHWalkthroughTabsScreenUI

    /**
     * Deserialized once, on first access, from the JSON stored under the same "idata" key that
     * newInstance uses.
     */
    val idata by lazy {
        val json = arguments!!.getString("idata")
        Gson().fromJson<IntroDataList>(json, IntroDataList::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ctx = container!!.context
        // The view is built in code, and inflater is not used, so the container's context is the
        // only input.
        ui = SHWalkthroughTabsScreenUI(ctx)
        return ui.itemView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTabs()
    }

    private fun setTabs() {

        ui.vButtonNext.setOnClickListener {
            // Moves forward one page, and onPageSelected then updates which button is shown.
            ui.vPager.currentItem = ui.vPager.currentItem + 1
        }

        ui.vButtonGo.setOnClickListener {
            val handler = activity as WalkthroughHandler?
            if (handler != null) {
                handler.onGoClicked()
            }
        }
        ui.vButtonGo.setText("GET STARTED")

        ui.vPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // For two pages, size - 1 is 1: arriving on page 1 hides Next and shows Go, and
                // swiping back to page 0 restores Next.
                if (position == idata.size - 1) {
                    ui.vButtonNext.visibility = View.GONE
                    ui.vButtonGo.visibility = View.VISIBLE
                } else {
                    ui.vButtonNext.visibility = View.VISIBLE
                    ui.vButtonGo.visibility = View.GONE
                }
            }

        })
        ui.vPager.adapter = WType2Adapter(idata)
        // ViewPager reports no selection for its first page, so a single page shows Go at once.
        if (ui.vPager.currentItem >= idata.size - 1) {
            ui.vButtonNext.visibility = View.GONE
            ui.vButtonGo.visibility = View.VISIBLE
        }

        ui.vPageIndicator.setViewPager(ui.vPager)
    }

    companion object {
        fun newInstance(idata: IntroDataList): Fragment {
            val f = FWalkthroughType2()
            f.arguments = Bundle()
            f.arguments!!.putString("idata", Gson().toJson(idata))
            return f
        }
    }
}
