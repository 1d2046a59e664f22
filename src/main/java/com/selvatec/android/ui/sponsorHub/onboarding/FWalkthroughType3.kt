/*
 * Shows the onboarding pager with its own styling: rose rounded buttons with white text, a white
 * page indicator and a "LETS GO!" final button. The page list arrives as JSON in the arguments and
 * is parsed lazily. setTabs styles and wires the buttons, listens for page changes to swap Next
 * and Go on the last page, then attaches WType3Adapter and binds the indicator.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.the8app.sdk.R
import com.selvatec.android.ui.activities.BaseFragment

class FWalkthroughType3: BaseFragment() {

    lateinit var ui: SHWalkthroughTabsScreenUI

    /**
     * Reads the list that newInstance serialized with Gson, so the two must agree on the key
     * "idata" and on the IntroDataList type.
     */
    val idata by lazy {
        val json = arguments!!.getString("idata")
        Gson().fromJson<IntroDataList>(json, IntroDataList::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ctx = container!!.context
        ui = SHWalkthroughTabsScreenUI(ctx)
        return ui.itemView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTabs()
    }

    private fun setTabs() {

        // Both buttons get the same drawable, so only the visibility toggle below tells Next and
        // Go apart.
        ui.vButtonNext.setBackgroundResource(R.drawable.rose_button_shape_rount_edges)
        ui.vButtonGo.setBackgroundResource(R.drawable.rose_button_shape_rount_edges)

        ui.vButtonNext.setTextColor(Color.WHITE)
        ui.vButtonGo.setTextColor(Color.WHITE)

        ui.vButtonNext.setOnClickListener {
            ui.vPager.currentItem = ui.vPager.currentItem + 1
        }

        ui.vButtonGo.setOnClickListener {
            // Only an activity that is a WalkthroughHandler can receive the tap, and a null
            // activity drops it.
            val handler = activity as WalkthroughHandler?
            if (handler != null) {
                handler.onGoClicked()
            }
        }
        ui.vButtonGo.setText("LETS GO!")

        // 0xFFFFFFFF exceeds Int.MAX_VALUE, so Kotlin types it as Long, and toInt keeps the 32
        // bits as -1, which is opaque white in ARGB.
        ui.vPageIndicator.setPageColor(0xFFFFFFFF.toInt())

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
                // Four pages give size - 1 = 3, so only page 3 shows Go.
                if (position == idata.size - 1) {
                    ui.vButtonNext.visibility = View.GONE
                    ui.vButtonGo.visibility = View.VISIBLE
                } else {
                    ui.vButtonNext.visibility = View.VISIBLE
                    ui.vButtonGo.visibility = View.GONE
                }
            }

        })
        ui.vPager.adapter = WType3Adapter(idata)
        // ViewPager reports no selection for its first page, so a single page shows Go at once.
        if (ui.vPager.currentItem >= idata.size - 1) {
            ui.vButtonNext.visibility = View.GONE
            ui.vButtonGo.visibility = View.VISIBLE
        }

        ui.vPageIndicator.setViewPager(ui.vPager)
    }

    companion object {
        fun newInstance(idata: IntroDataList): Fragment {
            val f = FWalkthroughType3()
            f.arguments = Bundle()
            f.arguments!!.putString("idata", Gson().toJson(idata))
            return f
        }
    }
}
