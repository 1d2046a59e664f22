/*
 * Supplies one ViewPager page per IntroData entry, each showing local image resources over a
 * background color from preferences. The page count equals the list size.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.find
import org.jetbrains.anko.imageResource

import java.util.ArrayList

class WType1Adapter(val intro:ArrayList<IntroData>): PagerAdapter(){

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // attachToRoot is false so the page view itself is returned and can be added to the
        // container below.
        val view = LayoutInflater.from(container.context).inflate(R.layout.walktrough_type1_item,container,false) as ViewGroup

        val firstImage = view.find<ImageView>(R.id.wt1_image)
        val secondImage = view.find<ImageView>(R.id.wt1_image2)
        val background = view.find<View>(R.id.wt1_background)
        val bgColors = Interactors.preferences.onboardingPagerBGColorList
        // A null color list gives every page the main color; otherwise page 2 takes the third
        // entry.
        if(null == bgColors) background.backgroundColor = Interactors.preferences.mainColor else background.backgroundColor = bgColors[position]
        firstImage.imageResource = intro[position].imageResourceId
        // Without a second resource id, the second image keeps whatever the layout defines.
        if (intro[position].imageResourceIdsecond != null) {
            secondImage.imageResource = intro[position].imageResourceIdsecond!!
        }

        container.addView(view)
        return view
    }

    /**
     * Pages are keyed by their own view, as returned from instantiateItem.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        return intro.size
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }


}
