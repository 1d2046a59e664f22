// Stand-in for Google Cloud Messaging's topic subscriptions (the push service cannot be had here), written for
// this project: it keeps the topics each token is subscribed to on the device.
package com.google.android.gms.gcm

import android.content.Context
import android.os.Bundle
import java.io.IOException

class GcmPubSub private constructor(private val context: Context) {

    @Throws(IOException::class)
    fun subscribe(token: String, topic: String, extras: Bundle?) {
        if (!topic.startsWith("/topics/")) throw IllegalArgumentException("Invalid topic name: $topic")
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val topics = preferences.getStringSet(token, emptySet())!! + topic
        preferences.edit().putStringSet(token, topics).apply()
    }

    companion object {
        private const val PREFERENCES = "gcm_pubsub_stand_in"

        fun getInstance(context: Context) = GcmPubSub(context.applicationContext)
    }
}
