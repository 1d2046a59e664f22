/*
 * Shows a platform indeterminate progress dialog that the user cannot dismiss. setTitle and
 * setMessage store text in the fragment arguments before the dialog is shown, and onCreateDialog
 * reads it back from there.
 */
package com.selvatec.android.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils

/**
 * Simple indeterminate progress dialog
 */
class ProgressDialog : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false // the user cannot dismiss the dialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing key gives an empty string, and the checks below skip empty values, so only
        // given text is set on the dialog.
        val title = arguments!!.getString(KEY_DIALOG_TITLE, "")
        val msg = arguments!!.getString(KEY_DIALOG_MSG, "")

        val progressDialog = android.app.ProgressDialog(
            activity,
            theme
        )
        progressDialog.isIndeterminate = true

        if (!TextUtils.isEmpty(title))
            progressDialog.setTitle(title)

        if (!TextUtils.isEmpty(msg))
            progressDialog.setMessage(msg)

        return progressDialog
    }

    /**
     * Call this before the dialog is created, since onCreateDialog reads the arguments only at
     * that point.
     */
    fun setTitle(title: String) {
        getOrCreateArguments().putString(KEY_DIALOG_TITLE, title)
    }

    fun setMessage(msg: String) {
        getOrCreateArguments().putString(KEY_DIALOG_MSG, msg)
    }

    companion object {

        val KEY_DIALOG_TITLE = "dialog_title"
        val KEY_DIALOG_MSG = "dialog_message"
    }

}
