package com.selvatec.android.ui.payout

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.fromHtml
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.utils.FileUtils

/**
 * Success screen after a payout, showing the amount passed in through newIntent.
 */
class APayoutOwnGotPaid : BaseActivity() {

    companion object {

        val PAYOUT_AMOUNT = "payout_amount"

        fun newIntent(context: Context, amount: Float = 0f): Intent {
            return Intent(context, APayoutOwnGotPaid::class.java)
                    .putExtra(PAYOUT_AMOUNT, amount)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payout_got_paid)

        Interactors.glide.loadImage("https://assets-dev.example/Content/img/layout/payout.png", findViewById<ImageView>(R.id.image_background))

        findViewById<View>(R.id.btn_ok).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_share).setOnClickListener { getUrlAndShare() }
        // If the extra is absent, the amount shown is 0.
        findViewById<TextView>(R.id.payout_success_amount).text = getString(R.string.payout_success, intent.getFloatExtra(PAYOUT_AMOUNT, 0f))
        // The host app name is wrapped in <b> and parsed as HTML, so it renders bold.
        findViewById<TextView>(R.id.pgp_appname).text = "on <b>${Interactors.preferences.the8CloudSdkInfo.hostAppName}</b>".fromHtml()
    }

    // Downloads the shareable payout image, then opens the share chooser with it
    fun getUrlAndShare() {
        showProgress()
        // A millisecond-timestamp name gives each share its own file. Progress is hidden on both
        // the success and the error path. The file is shared through the SDK's FileProvider, as
        // Android 7 and newer refuse a file URI in an intent.
        FileUtils.createDownloadFileObservable(Interactors.getApiEndpoint() + "payments/images/shared-payout",
                this, System.currentTimeMillis().toString() + ".jpg")
                .subscribe({ share(FileProvider.getUriForFile(this, applicationContext.packageName + ".com.selvatec.android.utils", it)); hideProgress() },
                        { hideProgress(); internetConnectionError() })
    }

    fun share(uri: Uri) {
        val share = Intent(Intent.ACTION_SEND)
        // The share text is the configured wording, a space, then the payout URL.
        share.putExtra(Intent.EXTRA_TEXT, Interactors.preferences.paymentsSharePayoutWording + " " + Interactors.preferences.paymentsSharePayoutUrl)
        share.putExtra(Intent.EXTRA_STREAM, uri)
        // Lets the app picked in the chooser read the attached image URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        share.type = "image/*"
        startActivity(Intent.createChooser(share, "Share"))
    }

}
