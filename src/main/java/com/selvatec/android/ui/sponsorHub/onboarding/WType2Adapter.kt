/*
 * Builds the onboarding walkthrough pages for a ViewPager, one page per IntroData entry.
 * instantiateItem inflates a layout chosen by position and fills the image, title and text from
 * that entry. It colors the background from preferences, then adds the view to the container. The
 * same view is returned as the page key, so destroyItem removes it and isViewFromObject matches it
 * by equality.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors

class WType2Adapter(val intro: ArrayList<IntroData>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // Only the first two positions have their own layouts; position 2 and every later one, for
        // example 4, share the third layout.
        val resId = when (position) {
            0 -> R.layout.walktrough_type2_item1
            1 -> R.layout.walktrough_type2_item2
            else -> R.layout.walktrough_type2_item3
        }

        val view = LayoutInflater.from(container.context).inflate(resId, container, false) as ViewGroup
        val ivImage = view.findViewById<ImageView>(R.id.wt2_image)
        val vBackground = view.findViewById<View>(R.id.wt2_background)
        val tvHeader = view.findViewById<TextView>(R.id.wt2_title)
        val tvText = view.findViewById<TextView>(R.id.wt2_text)

        // Per-page background colors from preferences, falling back to the main color
        val colors = Interactors.preferences.onboardingPagerBGColorList
        // A color list is indexed by page position, so it must hold a color for every page;
        // without a list every page uses mainColor.
        if (colors == null) {
            vBackground.setBackgroundColor(Interactors.preferences.mainColor)
        } else {
            vBackground.setBackgroundColor(colors[position])
        }

        ivImage.setImageResource(intro[position].imageResourceId)
        tvHeader.text = intro[position].header
        tvText.text = intro[position].text
        // Title and text are always drawn in opaque white.
        val textColor = 0xFFFFFFFF.toInt()
        tvHeader.setTextColor(textColor)
        tvText.setTextColor(textColor)
        // The page is attached to the container here, and its root view is returned as the key
        // that destroyItem and isViewFromObject receive.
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
