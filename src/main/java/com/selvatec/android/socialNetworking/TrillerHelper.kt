/*
 * Supplies Triller credentials from SDK info kept in preferences instead of an interactive
 * sign-in. login returns a Single that never completes, while logout and activity results fall
 * through to the SocialHelper defaults. Callers get the connected account from createCreds.
 */
package com.selvatec.android.socialNetworking

import android.app.Activity
import android.content.Intent
import com.selvatec.android.app.Interactors
import com.selvatec.android.datamodel.apiv2.settings.ConnectedNetworkCreds
import com.selvatec.android.datamodel.apiv2.settings.SocialNetworkCreds
import com.selvatec.android.datamodel.apiv2.settings.UserInfo
import io.reactivex.Single

class TrillerHelper(internal var activity: Activity) : SocialHelper {
    override var account: ConnectedNetworkCreds? = null

    override fun login(allowWrite: Boolean): Single<SocialNetworkCreds> {
        // Never emits; Triller credentials come from createCreds()
        return Single.create {

        }
    }

    override fun logout(): Single<Any> {
        return super.logout()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reads the SDK info again on each call. A missing user id, name or avatar becomes an empty
     * string, and the other fields are fixed constants (0, 0, empty strings, null).
     */
    fun createCreds(): ConnectedNetworkCreds {
        val sdkInfo = Interactors.preferences.the8CloudSdkInfo
        return ConnectedNetworkCreds(0, 0,"", "Triller",
            sdkInfo.trillerUserId ?: "", "",
            UserInfo(sdkInfo.trillerUserName ?: "", null, sdkInfo.trillerUserAvatar
                ?: ""))
    }

    companion object {
        const val REQUEST_DO_POST = 886
    }


}
