/*
 * Supplies ViewPager pages for the type-0 walkthrough. Each page is inflated from a layout,
 * colored from preferences and filled with a remote image loaded through Glide. The page count is
 * fixed by the companion constant, not by the image list, and both the image list and the color
 * list are indexed by page position. A progress view stays visible until Glide reports the image
 * ready.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.find

class WType0Adapter(val images: ArrayList<String>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The layout is inflated with attachToRoot false so the page itself is returned. It is
        // added to the container by hand below, as PagerAdapter requires.
        val view = LayoutInflater.from(container.context).inflate(
            R.layout.v_sh_onboarding_item,
            container,
            false
        ) as ViewGroup

        val icon = view.find<ImageView>(R.id.sh_onboarding_icon)
        val background = view.find<View>(R.id.sh_onboarding_background)
        val progressIndicator = view.find<View>(R.id.progress_indicator)
        // Without a per-page color list, every page falls back to the main color.
        val bgColors = Interactors.preferences.onboardingPagerBGColorList
        if (null == bgColors) background.backgroundColor =
            Interactors.preferences.mainColor
        else background.backgroundColor = bgColors[position]


        // With an empty list, no load starts and the progress view keeps whatever visibility the
        // layout gives it.
        if (images.isNotEmpty()) {
            progressIndicator.visibility = View.VISIBLE
            Glide.with(icon.context)
                .load(images[position])
                .centerCrop()
                .listener(object : RequestListener<String, GlideDrawable> {
                    override fun onException(
                        e: Exception?,
                        model: String?,
                        target: Target<GlideDrawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide carry on with its default handling. On
                        // failure, the progress view is left visible.
                        return false
                    }

                    override fun onResourceReady(
                        resource: GlideDrawable?,
                        model: String?,
                        target: Target<GlideDrawable>?,
                        isFromMemoryCache: Boolean,
                        isFirstResource: Boolean
                    ): Boolean {
                        progressIndicator.visibility = View.GONE
                        return false
                    }
                })
                .into(icon)
        }

        container.addView(view)
        return view
    }

    /**
     * instantiateItem returns the view itself as the page key, so an identity comparison matches
     * them.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun getCount(): Int = ONBOARDING_ITEMS_COUNT

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    companion object {
        var ONBOARDING_ITEMS_COUNT: Int = 3
            private set
    }
}
