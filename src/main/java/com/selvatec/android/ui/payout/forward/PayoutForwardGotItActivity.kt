/*
 * Thank-you screen shown after a donation, built from the intent extras that newIntent sets. It
 * shows the donated amount and the host app name straight away. It then loads the charity list and
 * shows the background, avatar and name of the charity whose profile id matches the receiver id.
 * The share button downloads a shared image for that same id and sends it through a chooser with
 * preset wording. The receiver id defaults to 0 wherever it is read.
 */
package com.selvatec.android.ui.payout.forward

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.PayoutCharity
import com.selvatec.android.extension.fromHtml
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.utils.FileUtils

class PayoutForwardGotItActivity : BaseActivity() {

    lateinit var backgroundView: ImageView
    lateinit var payTo: TextView
    lateinit var vAmount: TextView
    lateinit var vLogo: ImageView
    /**
     * Assigned only when the charity list loads and a match is found, so it must not be read
     * before then.
     */
    lateinit var charityDestination: PayoutCharity

    companion object {
        val KEY_AMOUNT = "amount"
        val KEY_RECEIVER_ID = "id"

        /**
         * For example, newIntent(ctx, 42, 5.0) puts 42 under "id" and 5.0 under "amount".
         */
        fun newIntent(context: Context, receiverId: Long, amount: Double) = Intent(context, PayoutForwardGotItActivity::class.java)
                .putExtra(KEY_RECEIVER_ID, receiverId)
                .putExtra(KEY_AMOUNT, amount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payout_forward_got_it)

        backgroundView = findViewById(R.id.image_background)
        payTo = findViewById(R.id.pgp_to)
        vAmount = findViewById(R.id.pgp_amount)
        vLogo = findViewById(R.id.pgp_icon)
        val vAppName = findViewById<TextView>(R.id.pgp_appname)

        findViewById<View>(R.id.btn_ok).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_share).setOnClickListener {
            getUrlAndShare()
        }

        // For example, an amount of 5.0 gives "You have donated <b>$5.00</b>"; the backslash keeps
        // the dollar sign out of Kotlin string templates.
        var text = String.format("You have donated <b>\$%.2f</b>", intent.getDoubleExtra(KEY_AMOUNT, 0.0))
        vAmount.text = text.fromHtml()

        text = "on <b>${Interactors.preferences.the8CloudSdkInfo.hostAppName}</b>"
        vAppName.text = text.fromHtml()

        val disposable = Interactors.api.client.getCharities()
                .scheduleIOUI()
                .subscribe({ charities ->
                    charityDestination = charities.first { it.profile?.id == intent.getLongExtra(KEY_RECEIVER_ID, 0) }
                    setBackground(charityDestination.background!!)
                    Interactors.glide.loadCircleImage(charityDestination.profile?.avatarUrl, vLogo)
                    payTo.text = "to <b>Charity:${charityDestination.profile?.username}</b>".fromHtml()
                }, { t ->
                    internetConnectionError()
                    Log.e("test", "", t)
                })
        // The subscription is handed to BaseActivity's registerSubscription.
        registerSubscription(disposable)

    }

    /**
     * Takes the charity's id from the intent, so it shares before the charity list has loaded, or
     * when that load failed.
     */
    fun getUrlAndShare() {
        // Both the success and error branches below hide the progress indicator again.
        showProgress()
        // The URL is the API endpoint, then the path, then the receiver id; the file is named from
        // the current time in milliseconds plus ".jpg".
        FileUtils.createDownloadFileObservable(
                Interactors.getApiEndpoint() + "payments/images/shared-payforward/" + intent.getLongExtra(KEY_RECEIVER_ID, 0),
                this,
                System.currentTimeMillis().toString() + ".jpg")
                .subscribe({ file ->
                    // Through the SDK's FileProvider: Android 7 and newer refuse a file URI in an intent.
                    val uri = FileProvider.getUriForFile(this, applicationContext.packageName + ".com.selvatec.android.utils", file)
                    share(uri)
                    hideProgress()
                }, {
                    hideProgress()
                    internetConnectionError()
                })
    }

    fun setBackground(url: String) {
        // centerCrop scales the image to fill the view and trims the overflow.
        Glide.with(this).load(url).centerCrop().into(backgroundView)

    }

    fun share(uri: Uri) {
        val intent = Intent(Intent.ACTION_SEND)
        // The share text is the wording and the URL from preferences, joined by a single space.
        intent.putExtra(Intent.EXTRA_TEXT, Interactors.preferences.paymentsSharePayforwardWording + " " + Interactors.preferences.paymentsSharePayforwardUrl)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // Lets the receiving app read the content URI of the image.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.type = "image/*"
        startActivity(Intent.createChooser(intent, "Share"))
    }
}
