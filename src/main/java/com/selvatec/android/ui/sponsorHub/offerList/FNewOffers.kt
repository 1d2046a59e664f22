/*
 * Shows the sponsor feed from one unpaged request, with a progress bar, an empty view and
 * pull-to-refresh. Each refresh, on resume and on swipe, shows progress, clears the cached offers
 * and calls getFeed. On success the result is stored in offers and rendered only if the fragment
 * is visible; each feed item is unwrapped into its offer or motivational payload before it goes to
 * the FeedAdapter. On failure the cache is cleared and, when visible, the empty view and a
 * connection error are shown.
 */
package com.selvatec.android.ui.sponsorHub.offerList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.datamodel.apiv2.FeedItem
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.ui.activities.BaseFragment
import com.selvatec.android.ui.widgets.TintedProgressBar
import io.reactivex.functions.Consumer

class FNewOffers : BaseFragment() {
    
    private lateinit var progressBar: TintedProgressBar
    private lateinit var emptyView: View
    private lateinit var refresher: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Created with the fragment rather than the view, so its items and tracked offers outlive view
     * recreation; each new RecyclerView gets it in onViewCreated.
     */
    private val adapter: FeedAdapter = FeedAdapter()
    
    /**
     * Last feed result; null while a request is pending or after one fails.
     */
    private var offers: List<FeedItem>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fr_sponsor_hub_my_offers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(R.id.empty_view)
        progressBar = view.findViewById(R.id.progress_indicator)
        recyclerView = view.findViewById(R.id.recycler_view)
        refresher = view.findViewById(R.id.my_offers_refresher)
    
        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    
        refresher.setOnRefreshListener {
            refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        //fetch sponsor data
        refresh()
    }
    
    fun showEmptyView() {
        progressBar.visibility = View.GONE
        recyclerView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        refresher.isRefreshing = false
    }
    
    fun showProgress() {
        recyclerView.visibility = View.GONE
        emptyView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }
    
    fun showResults(result: List<FeedItem>) {
        val feed = ArrayList<Any>()
        
        result.forEach {
            // Items typed "SponsorOffer" give their offer and every other type gives its
            // motivational payload; the !! throws if the chosen payload is null.
            if (it.type == "SponsorOffer") feed.add(it.offer!!) else feed.add(it.motivational!!)
        }
    
        // An empty feed clears the list and shows it empty, not the empty view.
        adapter.clearAndAddAll(feed)
        
        progressBar.visibility = View.GONE
        emptyView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        refresher.isRefreshing = false
    }
    
    fun refresh() {
        showProgress()
        offers = null
        getIncomingOffers()
    }
    
    private fun getIncomingOffers() {
        val disposable = Interactors.api.client.getFeed()
            .scheduleIOUI()
            .subscribe(
                Consumer { offers ->
                    this.offers = offers
                    showNewOffers()
                },
                Consumer { error ->
                    error.printStackTrace()
                    offers = null
                    // The cache is cleared before this check, so a failure while hidden still
                    // leaves offers null.
                    if (isVisible == false) return@Consumer
                    showEmptyView()
                    internetConnectionError()
                }
            )
        
        registerSubscription(disposable)
    }
    
    private fun showNewOffers() {
        if (isVisible == false) return
        // offers was assigned just before in the success callback, so it is the list that was just
        // received.
        showResults(offers!!)
    }

    companion object {

        fun newInstance(): FNewOffers {
            return FNewOffers()
        }
    }
}
