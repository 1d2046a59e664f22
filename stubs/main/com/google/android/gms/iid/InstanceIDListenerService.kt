// Stand-in for Google's InstanceIDListenerService (the push service cannot be had here), written for this
// project: a plain Service; starting it means the token must be refreshed.
package com.google.android.gms.iid

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class InstanceIDListenerService : Service() {

    open fun onTokenRefresh() {
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        onTokenRefresh()
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
