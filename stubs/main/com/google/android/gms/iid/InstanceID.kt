// Stand-in for Google's InstanceID (the push service cannot be had here), written for this project: the token is
// made on the device, once per sender and scope, and kept until the app's data is cleared.
package com.google.android.gms.iid

import android.content.Context
import android.os.Bundle
import java.io.IOException
import java.util.UUID

class InstanceID private constructor(private val context: Context) {

    @Throws(IOException::class)
    fun getToken(authorizedEntity: String, scope: String, extras: Bundle?): String {
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val key = "$authorizedEntity|$scope"
        return preferences.getString(key, null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString(key, it).apply()
        }
    }

    companion object {
        private const val PREFERENCES = "instance_id_stand_in"

        fun getInstance(context: Context) = InstanceID(context.applicationContext)
    }
}
