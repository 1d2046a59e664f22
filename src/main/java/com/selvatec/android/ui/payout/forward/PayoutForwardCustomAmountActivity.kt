/*
 * Collects a custom payout amount and returns it to the caller as an activity result. Input passes
 * through CurrencyInputFilter and is parsed on OK; only values inside the inclusive 0.1..10000.0
 * range are returned with RESULT_OK under AMOUNT_EXTRAS before finishing, otherwise the error
 * stays on the input layout and the screen remains open. Cancel finishes with RESULT_CANCELED and
 * no data.
 */
package com.selvatec.android.ui.payout.forward

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.the8app.sdk.R
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.widgets.CurrencyInputFilter

internal class PayoutForwardCustomAmountActivity : BaseActivity() {

    lateinit var inputCustomAmount: TextInputLayout
    lateinit var customAmountView: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payout_custom_amount)
        inputCustomAmount = findViewById(R.id.input_custom_amount)
        customAmountView = findViewById(R.id.text_custom_amount)
        findViewById<View>(R.id.btn_ok).setOnClickListener { onOkClick() }
        findViewById<View>(R.id.btn_cancel).setOnClickListener { onCancelClick() }

        customAmountView.filters = arrayOf<InputFilter>(CurrencyInputFilter())
    }

    fun onCancelClick() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun onOkClick() {
        // Empty or unparseable text becomes 0.0, which is below the minimum, so it shows the range
        // error instead of returning.
        val amount = convertAmountToDouble(customAmountView.text.toString())
        if (isValidAmount(amount)) {
            // Clears any earlier range error before the result is set.
            inputCustomAmount.error = null
            val data = Intent()
            data.putExtra(AMOUNT_EXTRAS, amount)
            setResult(Activity.RESULT_OK, data)
            finish()
        } else {
            val error = getString(R.string.error_payout_invalid_custom_amount_range,
                TRANSACTION_AMOUNT_LIMIT_MIN,
                TRANSACTION_AMOUNT_LIMIT_MAX)
            inputCustomAmount.error = error
        }
    }

    private fun isValidAmount(amount: Double): Boolean {
        return amount >= TRANSACTION_AMOUNT_LIMIT_MIN && amount <= TRANSACTION_AMOUNT_LIMIT_MAX
    }

    private fun convertAmountToDouble(amount: String): Double {
        if (TextUtils.isEmpty(amount)) {
            return 0.0
        }
        var result: Double
        try {
            // Text such as a lone "." throws NumberFormatException here and falls back to 0.0.
            result = amount.toDouble()
        } catch (e: NumberFormatException) {
            result = 0.0
        }

        return result
    }

    companion object {

        /**
         * These limits are also read by PayoutForwardActivity for its percentage check and toast
         * message.
         */
        val TRANSACTION_AMOUNT_LIMIT_MAX = 10000.0
        val TRANSACTION_AMOUNT_LIMIT_MIN = 0.1
        /**
         * Key for the Double amount in the result intent; the caller reads it with a 0.0 default.
         */
        val AMOUNT_EXTRAS = "AMOUNT_EXTRAS"

        fun newIntent(context: Context): Intent {
            return Intent(context, PayoutForwardCustomAmountActivity::class.java)
        }
    }
}
