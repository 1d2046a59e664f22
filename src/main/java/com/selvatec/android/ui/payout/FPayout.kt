/*
 * Shows the user's balance screen and sends them on to the payout, pay-forward and history
 * screens. onCreateView inflates the layout, binds the text views and wires their click handlers.
 * Each onResume calls loadMyBalance, which fetches the balance through scheduleIOUI and fills the
 * views in its callback. That callback also sets the three amounts that the click handlers
 * compare, so until the first successful load all three are 0.0 and both buttons go through.
 */
package com.selvatec.android.ui.payout

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.colorBlack
import com.selvatec.android.extension.colorWhite
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.sdk.internal.SDKInternal
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.activities.BaseFragment
import com.selvatec.android.ui.payout.forward.PayoutForwardActivity
import com.selvatec.android.ui.payout.forward.PayoutForwardCustomAmountActivity
import com.selvatec.android.ui.payout.history.APayoutHistory

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

class FPayout : BaseFragment() {
	
	/**
	 * Holds the running balance request. It is disposed before each new request and in onDestroy.
	 */
	private var subscription: Disposable? = null
	
	private lateinit var vAccountTotal: AppCompatTextView
	private lateinit var vEstimatedPendingBalance: TextView
	private lateinit var vPayForward: TextView
	private lateinit var vPayOut: TextView
	private lateinit var vTotalEarned: TextView
	private lateinit var vTotalDonated: TextView
	private lateinit var vEarnedDetails: TextView
	private lateinit var vDonatedDetails: TextView
	
	/**
	 * Written only by the balance callback and read by the click handlers. The payout minimum
	 * falls back to 0.0 when the response has no settings.
	 */
	private var minimumPayoutAmount = 0.0
	private var minimumPayforwardAmount = 0.0
	private var accountTotalValue = 0.0
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val root = inflater.inflate(R.layout.f_payout, container, false)
		
		// The background is white unless SDKInternal.isTriller() is true; in that case 0x00000000
		// makes it fully transparent.
		root.findViewById<View>(R.id.pm_parent).setBackgroundColor( if (!SDKInternal.isTriller()) colorWhite else 0x00000000  )
		
		vAccountTotal = root.findViewById(R.id.pm_account_total)
		vEstimatedPendingBalance = root.findViewById(R.id.pm_estimated_padding_balance)
		vPayForward = root.findViewById(R.id.pm_pay_forward)
		vPayOut = root.findViewById(R.id.pm_pay_out)
		vTotalEarned = root.findViewById(R.id.pm_total_earned)
		vTotalDonated = root.findViewById(R.id.pm_total_donated)
		vEarnedDetails = root.findViewById(R.id.pm_earned_details)
		vDonatedDetails = root.findViewById(R.id.pm_donated_details)
		
		
		vEarnedDetails.setOnClickListener {
			startActivity(APayoutHistory.newIntent(activity!!, APayoutHistory.SHOW_TOTAL))
		}
		vDonatedDetails.setOnClickListener {
			startActivity(APayoutHistory.newIntent(activity!!, APayoutHistory.SHOW_DONATED))
		}
		
		vPayOut.setOnClickListener {
			onPayOutClick()
		}
		
		vPayForward.setOnClickListener {
			onPayForwardClick()
		}
		
		
		// When design is anything but 1, the detail links' backgrounds are multiplied with black.
		// A view with no background is skipped by the safe call.
		if (Interactors.preferences.the8CloudSdkInfo.design != 1){
			vEarnedDetails.background?.setColorFilter(colorBlack, PorterDuff.Mode.MULTIPLY)
			vDonatedDetails.background?.setColorFilter(colorBlack, PorterDuff.Mode.MULTIPLY)
		}
		
		
		return root
	}
	
	
	fun onPayOutClick() {
		// The check is inclusive, so a total exactly equal to the minimum is allowed. With a total
		// of 5.0 and a minimum of 10.0, the warning shows the 10.0 minimum instead.
		if (accountTotalValue >= minimumPayoutAmount) {
			startActivity(APayoutOwn.newIntent(activity!!))
			
		} else {
			(activity as BaseActivity?)?.showWarning(getString(R.string.payout_main_min_amount, minimumPayoutAmount))
		}
	}
	
	fun onPayForwardClick() {
		// The limit here is the fixed constant that loadMyBalance copies in, not a value from the
		// server.
		if (accountTotalValue >= minimumPayforwardAmount) {
			startActivity(PayoutForwardActivity.newIntent(activity!!))
		} else {
			(activity as BaseActivity?)?.showWarning(getString(R.string.payout_forward_main_min_amount, minimumPayforwardAmount))
		}
		
	}
	
	
	override fun onResume() {
		super.onResume()
		// Reloading on every resume refreshes the figures after the user comes back from the
		// payout or forward screens.
		loadMyBalance()

	}
	
	override fun onDestroy() {
		subscription?.dispose()
		
		super.onDestroy()
	}
	
	private fun loadMyBalance() {
		// Disposing first stops an older request from writing to the views after a newer one.
		subscription?.dispose()
		subscription = scheduleIOUI(Interactors.api.client.getMyBalance()).subscribe(
			Consumer { balance ->
				if (!isVisible) {
					// While the fragment is not visible, nothing is stored, so the amounts and
					// texts keep their earlier values.
					return@Consumer
				}
				if (balance != null) {
					minimumPayoutAmount = balance.settings?.minimumPayoutAmount?:0.0
					minimumPayforwardAmount = PayoutForwardCustomAmountActivity.TRANSACTION_AMOUNT_LIMIT_MIN
					accountTotalValue = balance.totalBalance
					val total = convertMoney(balance.totalBalance)
					vAccountTotal.text = getString(R.string.payout_main_your_available_balance, total)
					vEstimatedPendingBalance.text = convertMoney(balance.pendingBalance)
					vTotalEarned.text = convertMoney(balance.totalEarned)
					vTotalDonated.text = convertMoney(balance.totalDonated)
					
				} else {
					// A null balance resets only the headline total; the other texts and the
					// stored amounts stay unchanged.
					vAccountTotal.text = convertMoney(0.0)
				}
			},
			Consumer<Throwable> { error ->
				try {
					if (isVisible) {
						vAccountTotal.text = convertMoney(0.0)
					}

					error.printStackTrace()
				} catch (e: Exception) {
					e.printStackTrace()
				}
			})
	}
	
	
	
	/**
	 * Truncates to cents rather than rounding, so a balance is never shown higher than it is:
	 * 12.349 becomes "$12.34". BigDecimal.valueOf takes the decimal the double stands for, so 64.80
	 * stays "$64.80". Locale.US keeps the dot as the decimal separator on every device.
	 */
	private fun convertMoney(money: Double): String {
		val value = BigDecimal.valueOf(money).setScale(2, RoundingMode.DOWN).toFloat()
		return String.format(Locale.US, "$%.2f", value)
	}
	
	
	companion object {
		
		fun newInstance(): FPayout {
			return FPayout()
		}
	}
	
	
}
