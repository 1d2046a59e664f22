/*
 * Lets the user pick an amount from their balance and start a payout to a linked PayPal email.
 * onCreate binds the views and starts three independent requests (fee settings, stored email,
 * balance) whose replies may arrive in any order; each disposable is handed to
 * registerSubscription. The fee breakdown is redrawn by setPayPalInfo when settings, balance or
 * the typed amount change, but only once adsDisplaySettings is non-null. Confirming checks email,
 * amount and connectivity, then opens the confirmation screen; an OK result from it closes this
 * screen, and an OK from the PayPal screen rereads the email from preferences.
 */
package com.selvatec.android.ui.payout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.AccountBalance
import com.selvatec.android.datamodel.apiv2.settings.AdsDisplaySettings
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.widgets.CurrencyInputFilter
import com.selvatec.android.utils.Utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

import tt.uc.tests.onTextChanged

class APayoutOwn : BaseActivity() {

    companion object {
        // class statics
        private val DEFAULT_AMOUNT_MONEY = 0.0
        /**
         * Both request codes are matched in onActivityResult to tell the PayPal screen's result
         * from the confirmation screen's.
         */
        private var REQUEST_PAY_PAL_EMAIL_CODE = 777
        private var REQUEST_CONFIRM = 123
        /**
         * Checked only after the balance check, and also passed as the format argument of the
         * "amount too small" message.
         */
        val TRANSACTION_AMOUNT_LIMIT_MIN = 1.00
        // create new activity
        fun newIntent(context: Context): Intent {
            return Intent(context, APayoutOwn::class.java)
        }
    }

    //
    // class members
    //

    private lateinit var toolbar: Toolbar
    private lateinit var customAmountView: EditText
    private lateinit var confirmPaymentBtn: View
    private lateinit var subtotal: TextView
    private lateinit var paypalFee: TextView
    private lateinit var totalPayout: TextView
    private lateinit var payPalContainer: LinearLayout
    private lateinit var payPalAccount: TextView
    private lateinit var payOut: View
    private lateinit var connectPayPal: View
    private var adsDisplaySettings: AdsDisplaySettings? = null

    /**
     * Holds the last loaded balance and is the upper bound for a payout; it stays 0.0 until the
     * balance arrives, and returns to 0.0 on a load error.
     */
    private var currentFullAmount = DEFAULT_AMOUNT_MONEY
    /**
     * Read from preferences when the activity is built, before any server reply, so a stored email
     * lets confirm pass the email check even before getPayPalEmail returns.
     */
    private var currentPayPalEmail: String = Interactors.preferences.getPaypalEmail()

    //
    // activity
    //

    // activity init
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payout_own)
        // views
        toolbar = findViewById(R.id.pm_toolbar)
        customAmountView = findViewById(R.id.text_custom_amount)
        confirmPaymentBtn = findViewById(R.id.btn_confirm_payment)
        subtotal = findViewById(R.id.subtotal)
        paypalFee = findViewById(R.id.paypal_fee)
        totalPayout = findViewById(R.id.total_payout)
        payPalContainer = findViewById(R.id.pay_pal_container)
        payPalAccount = findViewById(R.id.payout_pay_pal_account)
        // Looked up from the same id as confirmPaymentBtn, so setEmail's visibility changes act on
        // the confirm button.
        payOut = findViewById(R.id.btn_confirm_payment)
        connectPayPal = findViewById(R.id.btn_connect_paypal)
        // init toolbar and title
        initToolbar()
        // load paypal info
        loadPayPalInfo()
        // load account paypal info
        getPayPalEmail()
        // load current balance
        loadMyBalance()
        // on click
        findViewById<View>(R.id.payout_pay_pal_container).setOnClickListener {
            // The account row and the connect button both open the PayPal screen under the same
            // request code.
            startActivityForResult(APayPal.newIntent(this), REQUEST_PAY_PAL_EMAIL_CODE)
        }
        connectPayPal.setOnClickListener {
            startActivityForResult(APayPal.newIntent(this), REQUEST_PAY_PAL_EMAIL_CODE)
        }
        confirmPaymentBtn.setOnClickListener {
            onConfirmPaymentClicked(customAmountView.text.toString())
        }
        // set filter
        customAmountView.filters = arrayOf<InputFilter>(CurrencyInputFilter())
        // on text change
        customAmountView.onTextChanged { _, _, _, _ ->
            customAmountChanged(customAmountView.text.toString())
        }
        // set color for label
        findViewById<TextView>(R.id.text_pay_fee).setTextColor(0xFFF04C4C.toInt())
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
        }
        toolbar.setTitle(R.string.payout_own_title)
        toolbar.setNavigationOnClickListener { this.onGoBack() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results act; a cancelled child screen leaves this one unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CONFIRM) {
                finish()
            } else
                if (requestCode == REQUEST_PAY_PAL_EMAIL_CODE) {
                    if (data != null) {
                        // The returned intent's extras are not read; it only has to be non-null,
                        // and the email is reread from preferences.
                        setEmail(Interactors.preferences.getPaypalEmail())
                    }
                }
        }
    }

    //
    // load paypal items
    //
    private fun setPayPalInfo(adsDisplaySettings: AdsDisplaySettings, currentAmount: Double) {
        // The fee is a percentage of the amount, capped. With 2 percent and a cap of 1.0: 30.00
        // gives a fee of 0.60 and a total of 29.40; 100.00 gives 2.00, capped to 1.00, total
        // 99.00.
        var fee: Double = currentAmount / 100 * adsDisplaySettings.paypalFeePercent
        if (fee > adsDisplaySettings.paypalFeeCap) fee = adsDisplaySettings.paypalFeeCap
        subtotal.text = convertMoney(currentAmount)
        paypalFee.text = convertMoney(fee)
        totalPayout.text = convertMoney(currentAmount - fee)
    }

    private fun loadPayPalInfo() {
        // Settings are kept in adsDisplaySettings so later amount edits can recompute fees; on
        // error they stay null and the breakdown is never filled.
        val disposable = Interactors.api.client.getAdsDisplaySettings()
                .scheduleIOUI()
                .subscribe({
                    if (it != null) {
                        this.adsDisplaySettings = it
                        this.setPayPalInfo(it, this.currentFullAmount)
                    }
                }, { error ->
                    error.printStackTrace()
                })

        registerSubscription(disposable)
    }

    /**
     * get current paypal email
     */
    private fun getPayPalEmail(){
        val disposable = Interactors.api.client.getPayPalEmail()
                .scheduleIOUI()
                .subscribe({
                    // A null or empty email here switches the screen to the connect button.
                    setEmail(it.email)
                }, {
                    error ->
                    error.printStackTrace()
                })
        registerSubscription(disposable)
    }

    /**
     * display the paypal email in the view
     */
    private fun setEmail(payPalEmail: String?) {
        // A non-empty email shows the account row and payout button and hides connect; otherwise
        // the reverse. currentPayPalEmail changes only in the non-empty case, so an earlier value
        // is kept.
        if (payPalEmail != null && payPalEmail.isNotEmpty()) {
            currentPayPalEmail = payPalEmail
            payPalAccount.text = payPalEmail
            payPalContainer.visibility = View.VISIBLE
            connectPayPal.visibility = View.GONE
            payOut.visibility = View.VISIBLE
            findViewById<View>(R.id.pay_pal_container).visibility = View.VISIBLE
            findViewById<View>(R.id.pay_pal_info).visibility = View.VISIBLE
        }
        else {
            connectPayPal.visibility = View.VISIBLE
            payOut.visibility = View.GONE
            findViewById<View>(R.id.pay_pal_container).visibility = View.GONE
            findViewById<View>(R.id.pay_pal_info).visibility = View.GONE
        }
    }


    /**
     * Get  balance
     **/
    private fun loadMyBalance() {
        // Resets the balance to 0.0 and redraws the breakdown, then stores the loaded total and
        // writes it into the amount field with two decimals (20.1 becomes "20.10") and the cursor
        // at the end.
        val disposable = Interactors.api.client
                .getMyBalance()
                .scheduleIOUI()
                .subscribe({ balance: AccountBalance? ->
                    currentFullAmount = DEFAULT_AMOUNT_MONEY
                    // settings may not have arrived yet
                    this.adsDisplaySettings?.let { setPayPalInfo(it, currentFullAmount) }
                    if (balance != null) {
                        currentFullAmount = balance.totalBalance
                        val formatted = String.format(Locale.US, "%.2f", currentFullAmount)
                        customAmountView.setText(formatted)
                        customAmountView.setSelection(formatted.length)
                    }
                }, { error: Throwable ->
                    try {
                        // Leaving the balance at 0.0 makes confirm reject every positive amount.
                        currentFullAmount = DEFAULT_AMOUNT_MONEY
                        error.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
        registerSubscription(disposable)
    }

    private fun convertMoney(money: Double): String
    {
        // BigDecimal.valueOf(money) takes the decimal the double stands for and DOWN truncates, so
        // amounts never round up. 9.999 shows as $9.99, and 30.45 stays $30.45.
        val moneyDecimal = BigDecimal.valueOf(money).setScale(2, RoundingMode.DOWN)
        // The truncated value is formatted through a float to print exactly two decimals with a
        // leading "$".
        val moneyFloat = moneyDecimal.toFloat()
        return String.format(Locale.US, "$%.2f", moneyFloat)
    }

    //
    // button click listeners
    //
    private fun onConfirmPaymentClicked(amount: String) {
        // Checks run in order: email, empty field, range, minimum, connectivity; the first failure
        // shows its message and stops.
        if (!Utils.isValidEmail(currentPayPalEmail)) {
            showError(R.string.error_email_was_not_attached, null)
            return
        }
        if (TextUtils.isEmpty(amount)) {
            showError(R.string.error_payout_specify_amount, null)
            return
        }
        val normalizedAmount = convertAmount(amount)
        // Negative amounts and amounts above the loaded balance are rejected. The balance is read
        // as a float too, as the amount is, so the whole balance (e.g. 20.10) passes. Before the
        // balance arrives currentFullAmount is 0, so every positive amount fails here.
        if (normalizedAmount < 0 || normalizedAmount > currentFullAmount.toFloat()) {
            showError(R.string.error_payout_you_choose_more_money, null)
            return
        }
        if (normalizedAmount < TRANSACTION_AMOUNT_LIMIT_MIN) {
            // Formats the 1.00 minimum into the error text.
            val errorMessage = getString(R.string.error_payout_invalid_custom_amount_less, TRANSACTION_AMOUNT_LIMIT_MIN)
            showError(errorMessage, null)
            return
        }
        if (!Utils.isOnline(this)) {
            showError(R.string.error_common_no_internet_connection, null)
            return
        }

        // Passes the requested amount and the net payout parsed back from the totalPayout label,
        // so the next screen gets the value shown; an unparsable label yields 0.
        startActivityForResult(APayoutOwnConfirm.newIntent(this, normalizedAmount, convertAmount(totalPayout.text.toString())), REQUEST_CONFIRM)
    }

    /**
     * Strips every "$" and parses as a float; any failure returns 0f, e.g. "abc" or "1,5" give 0,
     * which then fails the minimum check.
     */
    private fun convertAmount(amount: String): Float {
        var normalizedAmount = 0f
        try {
            normalizedAmount = amount.replace("$", "").toFloat()
        } catch (e: Exception) {
            // nothing to do
        }

        return normalizedAmount
    }

    /**
     * Changing the sum, we recalculate paypal commissions
     */
    private fun customAmountChanged(text: String?) {
        // Does nothing until the fee settings have loaded.
        if(this.adsDisplaySettings != null)
        {
            try
            {
                this.setPayPalInfo(this.adsDisplaySettings!!, text!!.removePrefix("$").toDouble())
            }
            catch (e: Exception)
            {
                this.setPayPalInfo(this.adsDisplaySettings!!, 0.0)
            }
        }
    }
}
