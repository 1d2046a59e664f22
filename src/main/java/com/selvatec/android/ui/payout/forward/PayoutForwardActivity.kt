/*
 * Lets the user pick an amount of their account balance and a charity, then opens a confirmation
 * dialog for forwarding that amount. onCreate builds PayoutUI with an embedded PayToCharityView
 * and starts two separate requests, one chaining categories, charities and the preferred charity,
 * the other fetching the balance. The amount comes either from a percentage radio button applied
 * to the cached balance and range-checked in checkAmount, or from
 * PayoutForwardCustomAmountActivity through onActivityResult, where it is checked against the
 * balance and rounded. Both paths end in moveToAcceptScreen with the charity id currently held by
 * charityView.
 */
package com.selvatec.android.ui.payout.forward

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.CharityCategory
import com.selvatec.android.extension.hide
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.extension.show
import com.selvatec.android.ui.activities.BaseActivity
import timber.log.Timber

internal class PayoutForwardActivity : BaseActivity() {

    lateinit var ui: PayoutUI

    /**
     * Cached by setAccountTotalBalance and left at 0.0 until that request succeeds, or when it
     * fails or returns null; while it is 0.0, percentage amounts fall below the minimum and any
     * custom amount above 0.0 is rejected.
     */
    private var accountTotalBalance: Double = 0.0

    /**
     * Read from the charity view, so it reflects whichever charity or category selection that view
     * holds at the moment of the call.
     */
    val currentCharityId: Long
        get() = charityView.currentCharityId

    private var categoryAdapter = CharityCategoryAdapter()
    private lateinit var charityView: PayToCharityView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created before ui so its itemView can be added to the container, and before
        // loadCharityCategories, whose callbacks write into it.
        charityView = PayToCharityView(this)

        ui = PayoutUI(this)

        ui.vContainer.addView(charityView.ui.itemView)
        setContentView(ui.itemView)

        ui.vBack.setOnClickListener { onGoBack() }

        ui.vCustomAmount.setOnClickListener {
            startActivityForResult(PayoutForwardCustomAmountActivity.newIntent(this),
                REQUEST_AMOUNT_CODE)
        }

        ui.vContinue.setOnClickListener {
            // the checked button's id is the percentage of the balance to pay out
            val idRadio = ui.vPercents.checkedRadioButtonId
            if (idRadio != -1) {
                // E.g. a balance of 250.0 and checked id 40 give 250.0 * 40 / 100.0 = 100.0, which
                // then goes through checkAmount.
                val amount = accountTotalBalance * idRadio / 100.0
                checkAmount(amount)
            }
        }

        loadCharityCategories()

        ui.vCategoriesList.adapter = categoryAdapter
        // Choosing a category hands it to the charity view, closes the list and shows the category
        // name as the title.
        ui.vCategoriesList.setOnItemClickListener { _, _, position, _ ->
            val category = categoryAdapter.categories[position]
            charityView.setSelectedCategory(category)
            ui.vCategoriesList.hide()
            ui.vTitle.text = category.name
        }

        ui.vTitle.setOnClickListener {
            // The title and its arrow share this toggle; any visibility other than GONE counts as
            // open and hides the list.
            if (ui.vCategoriesList.visibility == View.GONE) {
                ui.vCategoriesList.show()
            } else {
                ui.vCategoriesList.hide()
            }
        }
        ui.vTitleArrow.setOnClickListener {
            if (ui.vCategoriesList.visibility == View.GONE) {
                ui.vCategoriesList.show()
            } else {
                ui.vCategoriesList.hide()
            }
        }

        setAccountTotalBalance()
    }

    fun moveToAcceptScreen(amount: Double, receiverId: Long) {
        PayoutForwardFinishDialogFragment
            .newInstance(amount, receiverId)
            .show(fragmentManager, PayoutForwardFinishDialogFragment.TAG)
    }

    fun checkAmount(amount: Double) {
        // Both limits are inclusive, so 0.05 shows the range toast while 0.1 opens the finish
        // dialog; only the percentage path passes through here.
        if (amount >= PayoutForwardCustomAmountActivity.TRANSACTION_AMOUNT_LIMIT_MIN &&
            amount <= PayoutForwardCustomAmountActivity.TRANSACTION_AMOUNT_LIMIT_MAX) {
            moveToAcceptScreen(amount, currentCharityId)
        } else {
            val message = getString(R.string.error_payout_invalid_custom_amount_range,
                PayoutForwardCustomAmountActivity.TRANSACTION_AMOUNT_LIMIT_MIN,
                PayoutForwardCustomAmountActivity.TRANSACTION_AMOUNT_LIMIT_MAX)
            val toast = Toast.makeText(this,
                message,
                Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    fun loadCharityCategories() {
        showProgress()
        // Captured by the chain so the final subscriber, which only receives the preferred
        // charity, can still reach the category list.
        var categories: List<CharityCategory>? = null
        // Runs the three requests one after another: categories, then all charities stored into
        // charityView, then the preferred charity; a failure in any step goes straight to the
        // error handler.
        val observable = Interactors.api.client.getCharityCategories()
            .flatMap { categoryList ->
                categories = categoryList
                Interactors.api.client.getCharities()
            }
            .flatMap { charities ->
                charityView.allCharities = charities
                Interactors.api.client.getPreferredCharity()
            }

        val disposable = observable
            .scheduleIOUI()
            .subscribe({ charity ->
                categoryAdapter.categories = categories!!
                // Without a profile on the preferred charity the first category becomes the
                // default selection; otherwise that charity and its category are shown.
                if (charity.profile == null) {
                    ui.vTitle.text = categories!![0].name
                    this.charityView.setSelectedCategory(categories!![0])
                } else {
                    ui.vTitle.text = charity.category.name
                    this.charityView.setSelectedCharity(charity)
                }
                hideProgress()
            }, {
                hideProgress()
                internetConnectionError()
            })
        registerSubscription(disposable)
    }

    override protected fun onActivityResult(requestCode: Int,
                                         resultCode: Int,
                                         data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the custom-amount activity is started for a result here, and its OK result carries
        // the amount under AMOUNT_EXTRAS.
        when (resultCode) {
            RESULT_OK -> {
                data?.let {
                    val customAmount = data
                        .getDoubleExtra(PayoutForwardCustomAmountActivity.AMOUNT_EXTRAS, 0.0)
                    // The custom screen already enforced the 0.1..10000.0 range; here the amount
                    // is also capped by the cached balance, e.g. 300.0 against 250.0 shows the
                    // error.
                    if (customAmount > accountTotalBalance) {
                        val messageTooMuch = getString(R.string.error_payout_you_choose_more_money)
                        showError(messageTooMuch, null)
                    } else {
                        val newAmount = calculateRoundedAmount(customAmount, 1.0)
                        moveToAcceptScreen(newAmount, currentCharityId)
                    }
                }

            }
            RESULT_CANCELED -> {
                // do nothing
            }
            else -> {
                // Any result code other than OK or CANCELED shows a generic error.
                val message = getString(R.string.error_something_wrong)
                showError(message, null)
            }
        }
    }

    private fun setAccountTotalBalance() {
        // get account balance
        val disposable = Interactors.api.client.getMyBalance()
            .scheduleIOUI()
            .subscribe({ balance ->
                balance?.let {
                    accountTotalBalance = balance.totalBalance
                    ui.vAccountTotalBalance.text = getString(R.string.payout_amount, accountTotalBalance)
                } ?: let {
                    // A null balance zeroes the cached value and leaves the balance label
                    // unchanged.
                    accountTotalBalance = 0.0
                }
            }, { it ->
                accountTotalBalance = 0.0
                Timber.d(it, it.message)
            })
        registerSubscription(disposable)
    }

    private fun calculateRoundedAmount(amount: Double, percent: Double): Double {
        // Round value to two decimal places, e.g. 17.666 to 17.67
        val round = Math.round(amount * 100 * percent).toDouble()
        return round / 100
    }

    companion object {

        /**
         * Request code used when starting the custom-amount activity for a result.
         */
        private var REQUEST_AMOUNT_CODE = 666

        fun newIntent(context: Context): Intent {
            return Intent(context, PayoutForwardActivity::class.java)
        }
    }
}
