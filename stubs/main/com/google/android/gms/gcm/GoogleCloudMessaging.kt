// Stand-in for Google Cloud Messaging (the push service cannot be had here), written for this project:
// only the scope name the token request uses.
package com.google.android.gms.gcm

class GoogleCloudMessaging {
    companion object {
        const val INSTANCE_ID_SCOPE = "GCM"
    }
}
