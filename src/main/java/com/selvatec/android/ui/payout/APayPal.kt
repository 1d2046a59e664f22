/*
 * Lets the user connect a PayPal email for payouts. On creation it fetches any stored email from
 * the API and prefills the field when that email is valid. The save button checks connectivity and
 * email format, then posts the email, and saves it to preferences only after the request succeeds.
 * Success shows a non-cancelable dialog that finishes with RESULT_OK, while back finishes with
 * RESULT_CANCELED. Both network calls run on the IO scheduler, deliver on the main thread and
 * register their disposables with the base activity.
 */
package com.selvatec.android.ui.payout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.PayPalEmail
import com.selvatec.android.data.PayPalEmailRequest
import com.selvatec.android.ui.WebActivityCustom
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.utils.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import timber.log.Timber

class APayPal : BaseActivity() {

    lateinit var createAccountView: AppCompatTextView
    lateinit var emailView: AppCompatEditText
    lateinit var toolbar: Toolbar

    private var isOpened = false
    /**
     * Last email that passed validation in onConnectClick; it is reset to empty whenever
     * validation fails.
     */
    private var enteredEmail = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_pal)

        createAccountView = findViewById(R.id.text_create_account)
        emailView = findViewById(R.id.text_email)
        toolbar = findViewById(R.id.pm_toolbar)

        val btnSave = findViewById<View>(R.id.btn_save)
        btnSave.setOnClickListener {
            onConnectClick()
        }

        // This has the same view id as createAccountView, so the click lands on the formatted
        // create-account text.
        val createAccountLink = findViewById<View>(R.id.text_create_account)
        createAccountLink.setOnClickListener {
            onCreateAccountClick()
        }

        // Passed through Html.fromHtml so any markup in the string resource is rendered as styled
        // text.
        createAccountView.text = Html.fromHtml(getString(R.string.payout_pay_pal_create_account))

        loadEmail()
        initToolbar()
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            this.setDisplayHomeAsUpEnabled(true)
            this.setDisplayShowTitleEnabled(false)
        }

        toolbar.setTitle(R.string.payout_pay_pal_connect_title)
        toolbar.setNavigationOnClickListener({
            onGoBack()
        })
    }

    /**
     * Does not call super; instead it sets RESULT_CANCELED explicitly before finishing.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * The dialog is non-cancelable, so the only way out is the OK button, which reports RESULT_OK
     * with an empty Intent and closes the screen.
     */
    fun showMessage(@StringRes message: Int) {
        AlertDialog.Builder(this)
            .setTitle(R.string.success)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                setResult(RESULT_OK, Intent())
                finish()
            }
            .show()
    }

    fun onCreateAccountClick() {
        startActivity(WebActivityCustom.newIntent(this, PAY_PAL_URL))
    }

    fun onConnectClick() {
        val email = emailView.text.toString()
        // When offline, only a toast is shown, with no validation and no request. When online, an
        // empty or malformed email shows an error and clears enteredEmail.
        if (Utils.isOnline(this)) {

            if (TextUtils.isEmpty(email) || !Utils.isValidEmail(email)) {
                enteredEmail = ""

                this.showError(getString(R.string.error_enter_valid_email), null)
            } else {
                enteredEmail = email
                attachPayPalEmail(email)
            }
        } else {
            Toast.makeText(this, getString(R.string.error_common_no_internet_connection), Toast.LENGTH_SHORT).show()
        }
    }

    private fun loadEmail() {
        val disposable = Interactors.api.client.getPayPalEmail()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { res: PayPalEmail ->
                    if (!this.isFinishing) {
                        // Views are touched only while the activity isn't finishing. A null
                        // response or invalid email leaves the field untouched, and errors are
                        // only logged.
                        if (res != null && Utils.isValidEmail(res.email)) {
                            emailView.setText(res.email)
                        }
                    }
                },
                { t: Throwable ->
                    Timber.e(t, t.message)
                }
            )
        registerSubscription(disposable)
    }

    private fun attachPayPalEmail(email: String) {
        // The stored email is cleared before the request, so if attaching fails, preferences hold
        // no email rather than the previous one.
        Interactors.preferences.setPaypalEmail(null)

        showProgress(R.string.payout_pay_pal_connecting_progress)
        val disposable = Interactors.api.client.attachPayPalEmail(PayPalEmailRequest(email))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { res: Response<Void> ->
                    Interactors.preferences.setPaypalEmail(email)
                    // The email is saved even when the activity is finishing; only hiding the
                    // progress and showing the dialog are skipped then.
                    if (!this.isFinishing) {
                        hideProgress()
                        showMessage(R.string.payout_pay_pal_connected)
                    }
                },
                { t: Throwable ->
                    try {
                        // Wrapped in try so that a failure while hiding progress or showing the
                        // error is printed instead of propagating out of the error handler.
                        if (!this.isFinishing) {
                            hideProgress()
                            showError(R.string.error_email_was_not_attached, null)
                        }
                        Timber.e(t, t.message)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            )
        registerSubscription(disposable)
    }


    companion object {
        /**
         * Signup page that onCreateAccountClick opens in WebActivityCustom.
         */
        private var PAY_PAL_URL = "https://www.paypal.com/signup/account"

        fun newIntent(context: Context): Intent {
            return Intent(context, APayPal::class.java)
        }
    }
}
