// Stand-in for Google Cloud Messaging's GcmListenerService (the push service cannot be had here), written
// for this project: a plain Service that hands each message it is started with to onMessageReceived.
// A push message is delivered by starting the service with an intent whose extras are the message data and
// whose "from" extra is the sender.
package com.google.android.gms.gcm

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

abstract class GcmListenerService : Service() {

    open fun onMessageReceived(from: String?, data: Bundle?) {
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val data = intent?.extras
        onMessageReceived(data?.getString("from"), data)
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
