/*
 * Shows the payout history screen, listing either earned or donated events according to the "type"
 * extra that newIntent sets. onCreate binds the views, starts the load, and only then sets up the
 * toolbar and the list. The load fetches events from the API client and turns each known event
 * type into a display model in a map step. On success it fills the adapter or shows the
 * empty-state view. The single Disposable field is replaced on every load and disposed in
 * onDestroy.
 */
package com.selvatec.android.ui.payout.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.PayoutHistoryEvent
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.payout.history.adapter.PayoutHistoryAdapter
import com.selvatec.android.ui.sponsorHub.settings.ASettings
import com.selvatec.android.ui.widgets.TintedProgressBar
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class APayoutHistory : BaseActivity() {

    private lateinit var progressBar: TintedProgressBar
    private lateinit var paymentHistoryRecycler: RecyclerView
    lateinit var toolbar: Toolbar
    private var adapter: PayoutHistoryAdapter? = null
    private lateinit var noTransactions: View
    /**
     * Holds the running history request; loadPayoutHistory disposes the previous one before
     * replacing it, and onDestroy disposes the last one.
     */
    private var subscription: Disposable? = null

    companion object {
        const val SHOW_TOTAL = 0
        const val SHOW_DONATED = 1
        /**
         * Start the screen through this, because loadPayoutHistory reads the extras with !! and
         * throws if the intent carries none; pass SHOW_TOTAL or SHOW_DONATED.
         */
        fun newIntent(context: Context, type: Int): Intent {
            return Intent(context, APayoutHistory::class.java).putExtra("type", type)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_history)

        //init views
        progressBar = findViewById(R.id.progress)
        paymentHistoryRecycler = findViewById(R.id.recycler_payment_history)
        toolbar = findViewById(R.id.pm_toolbar)
        noTransactions = findViewById(R.id.no_transactions)

        findViewById<View>(R.id.btn_add_info).setOnClickListener {
            startActivity(ASettings.newIntent(this))
        }

        // The load starts before initRecycler assigns adapter, so the result callbacks reach the
        // adapter only through safe calls on the nullable field.
        loadPayoutHistory()

        initToolbar()

        initRecycler()
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
        }

        toolbar.setTitle(R.string.payout_history_title)

        toolbar.setNavigationOnClickListener { onGoBack() }
    }

    private fun initRecycler() {
        paymentHistoryRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = PayoutHistoryAdapter(emptyList())
        paymentHistoryRecycler.adapter = adapter
    }

    private fun loadPayoutHistory() {

        subscription?.dispose()

        progressBar.visibility = View.VISIBLE

        // Any value other than SHOW_TOTAL, including SHOW_DONATED, selects the donated history
        // below.
        val type = intent.extras!!.getInt("type",
                SHOW_TOTAL)

        val observable = if (type == SHOW_TOTAL) {
            Interactors.api.client.getHistoryEarned()
        } else {
            Interactors.api.client.getHistoryDonated()
        }
        // If a handled event has a null amount, balance or date, a !! in the converters throws
        // inside map. RxJava delivers that to the error callback, so the list is left unchanged
        // and only the progress bar is hidden.
        subscription = observable
                .map { history -> transformHistoryItems(history.events) }
                .scheduleIOUI()
                .subscribe({ historyViewModels ->

                               if (!isFinishing) {
                                   progressBar.visibility = View.GONE
                                   if (historyViewModels.isNotEmpty()) {
                                       adapter?.addAll(historyViewModels)
                                       noTransactions.visibility = View.GONE
                                   } else {
                                       adapter?.cleanAll()
                                       noTransactions.visibility = View.VISIBLE
                                   }
                               }
                           },
                           { exception ->

                               try {
                                   if (!isFinishing) {
                                       progressBar.visibility = View.GONE
                                   }
                                   Timber.e(exception, exception.message)

                               } catch (exc: Exception) {
                                   exc.printStackTrace()
                               }
                           })
    }

    /**
     * Keeps the order of the events and returns an empty list for null input. An event is dropped
     * if its type is null, empty, or matches none of the four HistoryTypes strings, which are
     * compared case-sensitively. For example, the types Donation, empty, Deposit and deposit yield
     * two models, a DonateViewModel and a DepositViewModel.
     */
    private fun transformHistoryItems(payoutHistoryEvents: List<PayoutHistoryEvent>?): List<HistoryViewModel> {
        val historyViewModels = mutableListOf<HistoryViewModel>()
        if (payoutHistoryEvents == null) return historyViewModels

        for (payoutHistoryEvent in payoutHistoryEvents) {

            if (TextUtils.isEmpty(payoutHistoryEvent.type)) {
                continue
            }

            when {
                TextUtils.equals(HistoryTypes.DONATION_TYPE, payoutHistoryEvent.type) -> historyViewModels.add(convertToDonationViewModel(payoutHistoryEvent))
                TextUtils.equals(HistoryTypes.ADS_ACTIVATION_TYPE, payoutHistoryEvent.type) -> historyViewModels.add(convertToAdsActivationViewModel(payoutHistoryEvent))
                TextUtils.equals(HistoryTypes.DEPOSIT_TYPE, payoutHistoryEvent.type) -> historyViewModels.add(convertToDepositViewModel(payoutHistoryEvent))
                TextUtils.equals(HistoryTypes.WITHDRAWAL_TYPE, payoutHistoryEvent.type) -> historyViewModels.add(convertToWithdrawalViewModel(payoutHistoryEvent))
            }
        }

        return historyViewModels
    }

    /**
     * Only donations and withdrawals carry a recipient name and avatar, and only donations also
     * carry a destination.
     */
    private fun convertToDonationViewModel(payoutHistoryEvent: PayoutHistoryEvent): DonateViewModel {
        return DonateViewModel().apply {
            type = payoutHistoryEvent.type
            transactionId = payoutHistoryEvent.transactionId.toString()
            transactionStatus = payoutHistoryEvent.transactionStatus
            remainingBalance = payoutHistoryEvent.remainingBalance!!
            amount = payoutHistoryEvent.amount!!
            destination = payoutHistoryEvent.destination
            date = getDate(payoutHistoryEvent.date!!)
            recipientAvatarUrl = payoutHistoryEvent.recipientAvatarUrl
            recipientName = payoutHistoryEvent.recipientName
        }
    }

    /**
     * Amount is not copied, so ads activation rows keep the default amount of 0f.
     */
    private fun convertToAdsActivationViewModel(payoutHistoryEvent: PayoutHistoryEvent): AdsActivationViewModel {
        return AdsActivationViewModel().apply {
            remainingBalance = payoutHistoryEvent.remainingBalance!!
            type = payoutHistoryEvent.type
            date = getDate(payoutHistoryEvent.date!!)
        }
    }

    private fun convertToDepositViewModel(payoutHistoryEvent: PayoutHistoryEvent): DepositViewModel {
        return DepositViewModel().apply {
            amount = payoutHistoryEvent.amount!!
            type = payoutHistoryEvent.type
            transactionId = payoutHistoryEvent.transactionId.toString()
            transactionStatus = payoutHistoryEvent.transactionStatus
            remainingBalance = payoutHistoryEvent.remainingBalance!!
            date = getDate(payoutHistoryEvent.date!!)
        }
    }

    private fun convertToWithdrawalViewModel(payoutHistoryEvent: PayoutHistoryEvent): WithdrawalViewModel {
        return WithdrawalViewModel().apply {
            transactionId = payoutHistoryEvent.transactionId.toString()
            transactionStatus = payoutHistoryEvent.transactionStatus
            remainingBalance = payoutHistoryEvent.remainingBalance!!
            amount = payoutHistoryEvent.amount!!
            type = payoutHistoryEvent.type
            date = getDate(payoutHistoryEvent.date!!)
            recipientAvatarUrl = payoutHistoryEvent.recipientAvatarUrl
            recipientName = payoutHistoryEvent.recipientName
        }
    }

    /**
     * Disposing here keeps a pending request from calling back into the views of a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscription?.dispose()
    }

    /**
     * Formats as a two-digit day and month and a four-digit year, separated by slashes. A new
     * SimpleDateFormat per call means no formatter instance is shared between the map calls.
     */
    private fun getDate(date: Date): String = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date)

}
