/*
 * Shows an alert without a title that the user cannot cancel by tapping outside it, with a string
 * resource as its only text. OK runs the caller's callback, and Cancel only closes the alert.
 */
package com.selvatec.android.ui.dialogs

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import com.the8app.sdk.R

object SponsorsHubDeletePostDialog {

    fun showDeclineOfferDialog(context: Context, onPositiveButtonClick: () -> Unit) {
        // The decline text is passed as titleResId, but the helper shows it as the message, not as
        // the title.
        showDeletePostDialog(context, onPositiveButtonClick, R.string.sponsor_hub_offer_decline_dialog_title)
    }

    private fun showDeletePostDialog(context: Context, onPositiveButtonClick: () -> Unit, @StringRes titleResId: Int) {
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setMessage(titleResId)
            .setTitle(null)
            .setPositiveButton(
                R.string.ok,
                { di, _ ->
                    onPositiveButtonClick.invoke()
                    // Dismiss runs after the callback, so the alert is still open while the
                    // callback runs.
                    di.dismiss()
                }
            )
            .setNegativeButton(
                R.string.cancel,
                { di, _ -> di.dismiss() }
            )
            .create()
            .show()
    }
}
