/*
 * Builds an AppCompat alert from values kept in the fragment arguments. Set the properties and
 * showNegativeBtn before the dialog is shown, because onCreateDialog reads them when it builds the
 * dialog.
 */
package com.selvatec.android.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import com.the8app.sdk.R

/**
 * Alert with a title, a message, an icon, an OK button and (unless hidden) a Cancel button.
 * Title, message, icon and the Cancel flag are kept in the arguments; the listener is not.
 */
class AlertDialog : BaseDialogFragment() {

    interface OnPositiveButtonClickListener {
        fun onPositiveBtnClick(dialog: DialogInterface, which: Int)
    }

    var onPositiveButtonClickListener: OnPositiveButtonClickListener? = null

    /**
     * Reads null while the fragment has no arguments; the first write creates the bundle through
     * getOrCreateArguments.
     */
    var alertTitle: String?
        get() = arguments?.getString(KEY_TITLE)
        set(value) = getOrCreateArguments().putString(KEY_TITLE, value)

    var alertMessage: String?
        get() = arguments?.getString(KEY_MESSAGE)
        set(value) = getOrCreateArguments().putString(KEY_MESSAGE, value)

    /** A drawable id; 0 shows no icon. */
    var alertIconId: Int
        get() = arguments?.getInt(KEY_ICON, 0) ?: 0
        set(value) = getOrCreateArguments().putInt(KEY_ICON, value)

    /**
     * Kotlin already generates setOnPositiveButtonClickListener as the property's setter, so this
     * function needs another JVM name to avoid a clash. Java callers see it as
     * setOnPositiveButtonClickListenerFun.
     */
    @JvmName("setOnPositiveButtonClickListenerFun")
    fun setOnPositiveButtonClickListener(listener: OnPositiveButtonClickListener?) {
        onPositiveButtonClickListener = listener
    }

    /**
     * Until this is called, Cancel is shown.
     */
    fun showNegativeBtn(show: Boolean) {
        getOrCreateArguments().putBoolean(KEY_SHOW_NEGATIVE, show)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The OK handler reads the listener field when clicked rather than when the dialog is
        // built, so a listener set after creation still gets the click.
        val builder = androidx.appcompat.app.AlertDialog.Builder(activity!!)
                .setTitle(alertTitle)
                .setMessage(alertMessage)
                .setPositiveButton(R.string.ok) { dialog, which ->
                    onPositiveButtonClickListener?.onPositiveBtnClick(dialog, which)
                }
        if (alertIconId != 0) builder.setIcon(alertIconId)
        // No arguments, or no stored flag, gives true, so Cancel shows; only
        // showNegativeBtn(false) hides it.
        if (arguments?.getBoolean(KEY_SHOW_NEGATIVE, true) != false) {
            // Cancel only dismisses and calls no listener.
            builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
        }
        return builder.create()
    }

    companion object {
        private const val KEY_TITLE = "alert_title"
        private const val KEY_MESSAGE = "alert_message"
        private const val KEY_ICON = "alert_icon"
        private const val KEY_SHOW_NEGATIVE = "alert_show_negative"
    }
}
