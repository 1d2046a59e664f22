/*
 * Supplies ViewPager pages for a single-layout walkthrough, one page per IntroData entry, showing
 * its image and a white header. The inflated view is added to the container and also returned as
 * the page key, which destroyItem removes and isViewFromObject compares by equality.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.the8app.sdk.R

class WType3Adapter(val intro: ArrayList<IntroData>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Every position inflates the same layout, and only the image and header are filled.
        val view = LayoutInflater.from(container.context).inflate(R.layout.walktrough_type3_item, container, false) as ViewGroup
        val ivImage = view.findViewById<ImageView>(R.id.wt3_image)
        val ivHeader = view.findViewById<TextView>(R.id.wt3_title)
        ivImage.setImageResource(intro[position].imageResourceId)
        ivHeader.text = intro[position].header
        ivHeader.setTextColor(0xFFFFFFFF.toInt())
        container.addView(view)
        return view
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }


    override fun getCount(): Int {
        return intro.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }
}
