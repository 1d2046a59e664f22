/*
 * Sends the stored push token to the server through setGcmInfo. On success gcmRegistered is set in
 * preferences, and errors are dropped. The returned Disposable is not kept.
 */
package com.selvatec.android.utils

import com.selvatec.android.app.Interactors
import com.selvatec.android.datamodel.apiv2.GcmInfo
import com.selvatec.android.extension.scheduleIOUI

object GcmUtils {
    fun sendGcmRegistrationToServer() {
        Interactors.api.client.setGcmInfo(
                GcmInfo(Interactors.preferences.pushToken))
                .scheduleIOUI()
                .subscribe(GcmRegistrationSuccessConsumer,
                        GcmRegistrationErrorConsumer)
    }
}
