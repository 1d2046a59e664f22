/*
 * Confirmation screen for a payout. It reads the amount and total from its intent, shows the
 * amount, and on confirm sends a redeem request for the amount, observed through scheduleIOUI. On
 * success it tracks the redeem, opens the got-paid screen with the total, returns RESULT_OK and
 * closes. On failure it shows a generic error. Cancel goes back.
 */
package com.selvatec.android.ui.payout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.RedeemMoneyRequest
import com.selvatec.android.events.SDKEventUtil
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.ui.activities.BaseActivity
import io.reactivex.disposables.Disposable

class APayoutOwnConfirm : BaseActivity() {

    /** The payout request last sent; while it is out, a tap on confirm sends nothing more. */
    private var redeeming: Disposable? = null

    companion object {
        val PAYOUT_AMOUNT = "payout_amount"
        val PAYOUT_TOTAL = "payout_total"

        /**
         * Omitted arguments become 0f, the same default that onCreate uses when reading the
         * extras.
         */
        fun newIntent(context: Context, payoutAmount: Float = 0f, payoutTotal: Float = 0f): Intent {
            return Intent(context, APayoutOwnConfirm::class.java)
                .putExtra(PAYOUT_AMOUNT, payoutAmount)
                .putExtra(PAYOUT_TOTAL, payoutTotal)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payout_confirm)

        val payoutAmount = intent.getFloatExtra(PAYOUT_AMOUNT, 0f)
        val payoutTotal = intent.getFloatExtra(PAYOUT_TOTAL, 0f)

        findViewById<TextView>(R.id.payout_amount).text = getString(R.string.payout_amount, payoutAmount)

        findViewById<View>(R.id.btn_pay_confirm).setOnClickListener {
            redeemMoney(payoutAmount, payoutTotal)
        }

        findViewById<View>(R.id.btn_pay_cancel).setOnClickListener {
            onBackPressed()
        }
    }

    private fun redeemMoney(amount: Float, total: Float) {
        // RxJava marks the disposable as disposed once the request succeeds or fails, so a retry
        // is allowed after an error.
        if (redeeming?.isDisposed == false) return
        val disposable = Interactors.api.client.redeemMoney(RedeemMoneyRequest(amount))
                .scheduleIOUI()
                .subscribe({
                    SDKEventUtil.trackRedeem(amount.toDouble())
                    // The response can arrive after the screen has begun closing; in that case no
                    // next screen is opened.
                    if (!isFinishing) {
                        // The next screen is given the total, not the amount just redeemed.
                        startActivity(APayoutOwnGotPaid.newIntent(this, total))
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }, {
                    // An exception thrown while showing the error is caught here, so it does not
                    // escape the error callback.
                    try {
                        if (!isFinishing) showError(R.string.error_something_wrong, null)
                        it.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                })
        redeeming = disposable
        registerSubscription(disposable)
    }

}
