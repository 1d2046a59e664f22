/*
 * Shows a paged list of accepted sponsor offers, fetched five at a time from the API client, with
 * a progress bar, an empty view and pull-to-refresh. refresh() runs on every resume and on each
 * swipe; it restarts paging at page 0 and replaces the adapter's contents. loadOffers() runs when
 * scrolling ends and appends later pages, filtered to two campaign types. The page counter, the
 * isLoading flag and adapter.isAllContent are shared by both paths and decide whether another page
 * may be requested. Responses that arrive while the fragment isn't visible change no views.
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
import com.selvatec.android.data.UseState
import com.selvatec.android.data.getUseState
import com.selvatec.android.data.putUseState
import com.selvatec.android.datamodel.apiv2.CampaignType
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.ui.activities.BaseFragment
import com.selvatec.android.ui.widgets.ScrollEndedListener
import com.selvatec.android.ui.widgets.TintedProgressBar
import io.reactivex.functions.Consumer
import timber.log.Timber

class FAcceptedOffers : BaseFragment() {

    private lateinit var progressBar: TintedProgressBar
    private lateinit var emptyView: View
    private lateinit var refresher: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * True only while a next-page request from loadOffers is pending, so the scroll listener won't
     * start a second one; refresh neither sets nor checks it.
     */
    private var isLoading: Boolean = false
    /**
     * Index of the next page to request. refresh sends 0 and leaves 1, so the first scroll-end
     * asks for page 1.
     */
    private var page = 0
    private val limit = 5
    lateinit var adapter: AcceptedOffersAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fr_sponsor_hub_my_posts, container, false)

        emptyView = view.findViewById(R.id.empty_view)
        progressBar = view.findViewById(R.id.progress_indicator)
        recyclerView = view.findViewById(R.id.recycler_view)
        refresher = view.findViewById(R.id.my_posts_refresher)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment was built without arguments; newInstance supplies them with the
        // UseState.
        val args = arguments!!
        val useState = args.getUseState()

        //set adapter
        adapter = AcceptedOffersAdapter(useState)
        // The countdown ticker ends when this fragment is destroyed.
        registerSubscription(adapter.ticker)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(ScrollEndedListener {
            // A new page is asked for only when no page request is pending and no page has yet
            // come back empty.
            if (!isLoading && !adapter.isAllContent) loadOffers()
        })

        //refresh
        refresher.setOnRefreshListener {
            refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    /**
     * Also stops the pull-to-refresh spinner, so both the empty and the error results end a swipe.
     */
    fun showEmptyView() {
        progressBar.visibility = View.GONE
        recyclerView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        refresher.isRefreshing = false
    }


    /**
     * Leaves the list's visibility to the caller; refresh hides the list before calling this.
     */
    fun showProgress() {
        emptyView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }


    /**
     * Replaces all items, so it serves only the first page; later pages go through addResults.
     */
    fun showResults(items: List<SponsorOffer>) {
        recyclerView.visibility = View.VISIBLE

        adapter.clearAndAddAll(items)

        progressBar.visibility = View.GONE
        emptyView.visibility = View.GONE
        refresher.isRefreshing = false
    }


    private fun refresh() {
        recyclerView.visibility = View.GONE

        //get first offers page
        adapter.isAllContent = false
        page = 0
        showProgress()
        // Sends page 0 and leaves page at 1.
        val disposable = Interactors.api.client.getAcceptedOffers(page++, limit)
            .scheduleIOUI()
            .subscribe(
                Consumer { sponsorOffers ->
                    if (isVisible) {
                        // An empty first page marks the content complete, so scrolling never asks
                        // for page 1.
                        if (sponsorOffers == null || sponsorOffers.isEmpty()) {
                            adapter.isAllContent = true
                            showEmptyView()
                            return@Consumer
                        }

                        showResults(sponsorOffers)
                    }
                },
                Consumer { error ->
                    if (isVisible) {
                        // On failure the empty view replaces the list, even if it held items from
                        // before.
                        showEmptyView()
                        internetConnectionError()
                    }

                    // The error is logged even when the fragment is no longer visible.
                    Timber.e(error, error.message)
                }
            )

        registerSubscription(disposable)
    }

    private fun loadOffers() {
        isLoading = true

        // page advances when the request is made; a failed page puts it back, so that page is
        // asked for again on the next scroll, unless a refresh has restarted the paging since.
        val requested = page++
        val disposable = Interactors.api.client.getAcceptedOffers(requested, limit)
            .scheduleIOUI()
            .subscribe(
                Consumer { sponsorOffers ->
                    isLoading = false

                    // isLoading is cleared before this check, so a response that lands off screen
                    // doesn't block later scrolls.
                    if (isVisible) {
                        if (sponsorOffers == null || sponsorOffers.isEmpty()) {
                            // An empty page stops further paging until the next refresh resets
                            // isAllContent.
                            adapter.isAllContent = true
                            return@Consumer
                        }

                        addResults(sponsorOffers)
                    }
                },
                Consumer { error ->
                    isLoading = false
                    // Example: requesting page 2 leaves page at 3; on failure page goes back to 2.
                    // If a refresh reset page to 0 and advanced it to 1 meanwhile, page isn't 3
                    // and stays as it is.
                    if (page == requested + 1) page = requested

                    if (isVisible) {
                        internetConnectionError()
                    }

                    Timber.e(error, error.message)
                }
            )

        registerSubscription(disposable)
    }

    private fun addResults(items: List<SponsorOffer>) {
        //only CreatorContent or SponsorContent types
        val offers = items.filter { it.campaignType == CampaignType.CreatorContent || it.campaignType == CampaignType.SponsorContent }
        adapter.addAll(offers)
        progressBar.visibility = View.GONE
        emptyView.visibility = View.GONE
    }


    companion object {

        /**
         * Stores the UseState in the arguments that onViewCreated reads back to build the adapter.
         */
        fun newInstance(useState: UseState): FAcceptedOffers {
            return FAcceptedOffers().apply {
                arguments = Bundle().apply {
                    putUseState(useState)
                }
            }
        }
    }

}
