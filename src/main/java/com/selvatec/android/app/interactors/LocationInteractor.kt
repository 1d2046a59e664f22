/*
 * Supplies the device's last known location, or null when none is available.
 */
package com.selvatec.android.app.interactors

import android.location.Location

interface LocationInteractor {
    fun getLastKnownLocation(): Location?
}
