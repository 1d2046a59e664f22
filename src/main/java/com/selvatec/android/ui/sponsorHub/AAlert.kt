/*
 * Shows a one-button alert whose content travels as JSON in the launching Intent. newInstance
 * serializes an AlertInfo with Gson under KEY_ALERT, and initViews parses it back, picks the error
 * or normal layout by isError, fills three text views and closes with RESULT_OK when the confirm
 * text is tapped. Launch it only with the intent from newInstance: without extras the !! throws.
 */
package com.selvatec.android.ui.sponsorHub

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.the8app.sdk.R
import com.selvatec.android.ui.widgets.TypefaceTextView

class AAlert : AppCompatActivity() {

    /**
     * Crosses between screens only as Gson JSON, so newInstance and initViews both rely on these
     * property names.
     */
    data class AlertInfo(
        val isError: Boolean,
        val title: String,
        val subtitle: String,
        val confirm: String
    )

    companion object {

        val KEY_ALERT = "KEY_ALERT"

        fun newInstance(context: Context, alertInfo: AlertInfo): Intent {
            val intent = Intent(context, AAlert::class.java)
            intent.putExtra(KEY_ALERT, Gson().toJson(alertInfo))
            return intent
        }

    }

    private lateinit var vAlertTitle: TypefaceTextView
    private lateinit var vAlertSubtitle: TypefaceTextView
    private lateinit var vAlertConfirm: TypefaceTextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {

        val gson = Gson()
        val alertInfo = gson
            .fromJson(intent.extras!!.getString(KEY_ALERT), AlertInfo::class.java)


        // The layout must be set before the findViewById calls below, and both layouts need all
        // three view ids.
        if (alertInfo.isError) {
            setContentView(R.layout.ac_sh_error_alert)
        } else {
            setContentView(R.layout.ac_sh_normal_alert)
        }

        vAlertTitle = findViewById(R.id.v_alert_title)
        vAlertSubtitle = findViewById(R.id.v_alert_subtitle)
        vAlertConfirm = findViewById(R.id.v_alert_confirm)

        vAlertTitle.text = alertInfo.title
        vAlertSubtitle.text = alertInfo.subtitle
        vAlertConfirm.text = alertInfo.confirm

        // This tap is the only path to RESULT_OK; leaving any other way keeps the activity's
        // default cancelled result.
        vAlertConfirm.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
