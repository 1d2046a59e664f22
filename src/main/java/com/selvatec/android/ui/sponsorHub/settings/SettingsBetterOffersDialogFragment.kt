/*
 * A full-screen dialog that explains how to get better sponsorship offers. Its two texts are
 * filled through wording with English defaults. Because it cannot be cancelled, the only way to
 * close it is its got-it button.
 */
package com.selvatec.android.ui.sponsorHub.settings

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.the8app.sdk.R
import com.selvatec.android.sdk.internal.wording

class SettingsBetterOffersDialogFragment : DialogFragment() {

    companion object {
        val TAG: String = SettingsBetterOffersDialogFragment::class.java.simpleName

        fun newInstance(): SettingsBetterOffersDialogFragment {
            return SettingsBetterOffersDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No title bar, with the Holo light theme as the dialog's base.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light)
    }

    override fun onStart() {
        super.onStart()
        // The window is resized in onStart, once the dialog exists, so that it fills the screen in
        // both directions; a null dialog is skipped.
        dialog?.let {
            it.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (this.view?.findViewById<View>(R.id.btn_got_it) as View).setOnClickListener { dismiss() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_settings_better_offers, container)
        // Keeps the soft keyboard hidden on open, and resizes the window if it appears.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Back presses and outside touches no longer dismiss the dialog.
        isCancelable = false
        view.findViewById<TextView>(R.id.sbo_hint1).text = wording("W_BOHINT1", "Get better offers")
        view.findViewById<TextView>(R.id.sbo_hint2).text = wording("W_BOHINT2", "By filling out your account info, you can receive better offers. This is because brands a locking for specific types of people for different offers. This may include region, interests, gender, etc.")

        return view
    }
}
