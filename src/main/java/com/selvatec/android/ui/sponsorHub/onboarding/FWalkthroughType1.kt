/*
 * Pages through an IntroDataList in a ViewPager for onboarding, swapping a Next button for a Go
 * button on the last page. newInstance stores the list as JSON in the arguments, idata parses it
 * back lazily, and onActivityCreated calls setTabs once onCreateView has built ui. A Go tap is
 * passed to the host activity as a WalkthroughHandler.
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

class FWalkthroughType1: BaseFragment() {

    lateinit var ui: SHWalkthroughTabsScreenUI

    /**
     * Parsed on first read from the "idata" argument that newInstance writes, so a fragment
     * created without those arguments throws at the !! when this is first read.
     */
    val idata by lazy {
        val json = arguments!!.getString("idata")
        Gson().fromJson<IntroDataList>(json, IntroDataList::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ctx = container!!.context
        // ui is lateinit, so it must be set here before setTabs reads it in onActivityCreated.
        ui = SHWalkthroughTabsScreenUI(ctx)
        return ui.itemView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTabs()
    }

    private fun setTabs() {

        ui.vButtonNext.setOnClickListener {
            ui.vPager.currentItem = ui.vPager.currentItem + 1
        }

        ui.vButtonGo.setOnClickListener {
            // A null activity casts to null, so a detached fragment ignores the click.
            val handler = activity as WalkthroughHandler?
            if (handler != null) {
                handler.onGoClicked()
            }
        }
        ui.vButtonGo.setText("LET'S HUSTLE")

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
                // With three pages, size - 1 is 2: page 2 shows only Go, and pages 0 and 1 show
                // only Next.
                if (position == idata.size - 1) {
                    ui.vButtonNext.visibility = View.GONE
                    ui.vButtonGo.visibility = View.VISIBLE
                } else {
                    ui.vButtonNext.visibility = View.VISIBLE
                    ui.vButtonGo.visibility = View.GONE
                }
            }

        })
        ui.vPager.adapter = WType1Adapter(idata)
        // ViewPager reports no selection for its first page, so a single page shows Go at once.
        if (ui.vPager.currentItem >= idata.size - 1) {
            ui.vButtonNext.visibility = View.GONE
            ui.vButtonGo.visibility = View.VISIBLE
        }

        ui.vPageIndicator.setViewPager(ui.vPager)
    }

    companion object {
        fun newInstance(idata: IntroDataList): Fragment {
            val f = FWalkthroughType1()
            f.arguments = Bundle()
            f.arguments!!.putString("idata", Gson().toJson(idata))
            return f
        }
    }

}
