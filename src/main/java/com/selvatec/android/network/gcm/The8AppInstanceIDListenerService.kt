package com.selvatec.android.network.gcm

import android.content.Intent

import com.google.android.gms.iid.InstanceIDListenerService

/**
 * Handle instance ID refresh events
 */
class The8AppInstanceIDListenerService : InstanceIDListenerService() {

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. This call is initiated by the
     * InstanceID provider.
     */
    override fun onTokenRefresh() {
        // Fetch updated Instance ID token and notify our app's server of any changes (if applicable).
        val intent = Intent(this, RegistrationIntentService::class.java)
        // A token refresh is handed to RegistrationIntentService, which fetches the new token,
        // stores it and sends it to the server.
        startService(intent)
    }
}
