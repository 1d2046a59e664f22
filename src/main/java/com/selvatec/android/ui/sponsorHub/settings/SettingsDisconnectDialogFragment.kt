package com.selvatec.android.ui.sponsorHub.settings

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle

import com.selvatec.android.app.Interactors
import com.selvatec.android.datamodel.apiv2.AuthDataDevice
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.sdk.internal.SDKInternal
import com.selvatec.android.sdk.internal.wording
import com.selvatec.android.ui.activities.BaseActivity

/**
 * Asks before disconnecting this device from its sponsorship account. On confirmation the session
 * is ended on the server, a fresh one is logged in for the device, and the settings screen closes
 * so the hub reloads with the new session.
 */
class SettingsDisconnectDialogFragment : DialogFragment() {

    companion object {
        val TAG: String = SettingsDisconnectDialogFragment::class.java.simpleName

        fun newInstance(): SettingsDisconnectDialogFragment {
            return SettingsDisconnectDialogFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
                .setTitle("Disconnect")
                .setMessage(wording("W_DISC1", "Do you want to disconnect this device from your sponsorship account?"))
                .setPositiveButton("Disconnect") { _, _ -> disconnect(activity as BaseActivity) }
                .setNegativeButton("Cancel", null)
                .create()
    }

    private fun disconnect(activity: BaseActivity) {
        activity.showProgress()
        val authData = AuthDataDevice(SDKInternal.deviceId, Interactors.preferences.the8CloudSdkInfo.hostAppId, Interactors.preferences.pushToken)
        val subscription = Interactors.api.client.disconnect(authData)
                .flatMap { Interactors.shInfoManager.resetLogin() }
                .scheduleIOUI()
                .subscribe({
                    activity.hideProgress()
                    activity.finish()
                }, {
                    activity.hideProgress()
                    activity.internetConnectionError()
                })
        activity.registerSubscription(subscription)
    }
}
