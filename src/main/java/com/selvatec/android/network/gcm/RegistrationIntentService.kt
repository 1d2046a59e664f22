/*
 * Background service that fetches a GCM instance-ID token and stores it in preferences, marked as
 * not yet server-registered. It then calls the server registration helper and subscribes the token
 * to topics. Work runs on the IntentService worker thread inside a lock, and any failure is only
 * logged.
 */
package com.selvatec.android.network.gcm

import android.app.IntentService
import android.content.Intent

import com.google.android.gms.gcm.GcmPubSub
import com.google.android.gms.gcm.GoogleCloudMessaging
import com.google.android.gms.iid.InstanceID
import com.selvatec.android.app.Interactors
import com.selvatec.android.utils.GcmUtils

import java.io.IOException

import timber.log.Timber

/**
 * IntentService responsible for handling GCM token registration.
 */
class RegistrationIntentService : IntentService(TAG) {

    companion object
    {
        private val TAG = RegistrationIntentService::class.java.simpleName
        private val TOPICS = arrayOf("global")
    }

    override fun onHandleIntent(intent: Intent?)
    {
        try
        {
            // Locking the shared TAG string keeps two runs from interleaving the token fetch and
            // the preference writes.
            synchronized(TAG)
            {
                val instanceId = InstanceID.getInstance(this)
                val token = instanceId.getToken("YOUR_GCM_SENDER_ID", // sender identity
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null)
                Timber.i("GCM Registration Token received")

                // Register locally until we register remote ID with server
                Interactors.preferences.gcmRegistered = false
                Interactors.preferences.pushToken = token
                GcmUtils.sendGcmRegistrationToServer()
                subscribeTopics(token)
            }
        }
        catch (e: Exception)
        {
            Timber.e(e, "Failed to complete token refresh")
        }
    }

    @Throws(IOException::class)
    private fun subscribeTopics(token: String)
    {
        for (topic in TOPICS)
            // Each topic name becomes a "/topics/" path; with TOPICS holding only "global", one
            // subscription is made per run.
            GcmPubSub.getInstance(this).subscribe(token, "/topics/$topic", null)
    }
}
