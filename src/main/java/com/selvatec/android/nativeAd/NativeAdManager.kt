/*
 * Fetches native ads and reports clicks and first on-screen appearances of their views.
 * getNativeAds asks the API client for ads and decodes each ad's JSON content string a second
 * time. It passes the resulting creatives to the listener, or calls error on failure.
 * registerNativeAdView sets a click handler and adds the offer id to the shared adsToView set.
 * Layout and scroll listeners then poll isVisible, and the first listener to see the view on
 * screen removes the id and sends trackAdViewed.
 */
package com.selvatec.android.nativeAd

import android.content.res.Resources
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import com.google.gson.Gson
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.sdk.internal.SDKInternal
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentSkipListSet

object NativeAdManager {

    /**
     * Offer ids that are registered but not yet reported as viewed. A set keeps one entry per id,
     * so two views registered with the same offer share a single report.
     */
    private val adsToView = ConcurrentSkipListSet<Long>()

    fun getNativeAds(publisherId: Long, adUnit: Long, listener: The8CloudNativeAdListener){
        with(Interactors.api.anonClient) {
            getNativeAd(
                SDKInternal.deviceId,
                Interactors.preferences.the8CloudSdkInfo.hostAppId,
                publisherId,
                adUnit
            )
                .map {
                    ArrayList<The8CloudNativeAdContent>().apply {
                        it.ads.forEach {
                            // Only the first creative of each ad is kept. An empty creatives list
                            // throws inside map, and the error then reaches the failure callback.
                            add(Gson().fromJson(it.contentJson, NativeAdContent::class.java).creatives[0])
                        }
                    }
                }
        }.scheduleIOUI().subscribe(
            //onSuccess
            { nativeAds ->
                listener.ready(nativeAds)
            },
            //onFailure
            { e ->
                Log.e("test", "", e)
                // The listener gets no error detail; the exception goes only to the log.
                listener.error()
            }
        )
    }

    fun registerNativeAdView(view: View, content: The8CloudNativeAdContent){
        content.offer.let { offer ->

            view.setOnClickListener {
                if (offer.isNoPostOffer) {
                    SDKInternal.openNoPostOffer(view.context, offer.offerId, offer.productUrl)
                } else {
                    SDKInternal.openOfferDetails(view.context, offer.offerId)
                }
            }

            // The key is the offer id, not the view. A view registered after its offer was already
            // reported is added back and can be reported again.
            adsToView += content.offer.offerId

            // The observers reach the view only through this reference; once it is
            // collected, isVisible returns false.
            val weakRefer = WeakReference(view)

            // Layout or scrolling can each bring the view on screen; whichever sees it first
            // removes the id, so trackAdViewed fires once. Each listener removes itself the first
            // time it runs with the id no longer waiting.
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (adsToView.contains(content.offer.offerId) && isVisible(weakRefer)) {
                        adsToView -= content.offer.offerId
                        SDKInternal.trackAdViewed(content.offer.offerId)
                    }
                    // Runs even when the view is not visible. It detaches this listener as soon as
                    // the id is gone, whether this listener or the other one removed it.
                    if (!adsToView.contains(content.offer.offerId)) weakRefer.get()?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })

            view.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
                override fun onScrollChanged() {
                    if (adsToView.contains(content.offer.offerId) && isVisible(weakRefer)) {
                        adsToView -= content.offer.offerId
                        SDKInternal.trackAdViewed(content.offer.offerId)
                    }
                    if (!adsToView.contains(content.offer.offerId)) weakRefer.get()?.viewTreeObserver?.removeOnScrollChangedListener(this)
                }
            })

        }

    }

    /**
     * Display size in pixels, taken from system resources on each read, not from the view's
     * window.
     */
    val screenWidth: Int
        get() {
            return Resources.getSystem().displayMetrics.widthPixels
        }

    val screenHeight: Int
        get() {
            return Resources.getSystem().displayMetrics.heightPixels
        }

    /**
     * Returns false when the reference is null or cleared, or when the view is not shown.
     * Otherwise it checks whether the view's global visible rect overlaps the screen.
     */
    fun isVisible(weakRefer: WeakReference<View>?) : Boolean{
        val view = weakRefer?.get() ?: return false
        if (!view.isShown) {
            return false
        }
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        // Only a non-empty overlap counts. For example, on a 1080x1920 screen, a rect of
        // (0,1920,1080,2100) touches only the bottom edge, so the result is false.
        return rect.intersect(Rect(0,0, screenWidth, screenHeight))
    }

}
