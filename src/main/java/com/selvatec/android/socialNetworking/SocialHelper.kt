/*
 * Defines the common contract for network helpers: a current account, a login Single, and optional
 * logout and activity-result hooks.
 */
package com.selvatec.android.socialNetworking

import android.content.Intent
import com.selvatec.android.datamodel.apiv2.settings.ConnectedNetworkCreds
import com.selvatec.android.datamodel.apiv2.settings.SocialNetworkCreds
import io.reactivex.Single

interface SocialHelper
{
    var account : ConnectedNetworkCreds?

    fun login(allowWrite : Boolean = true) : Single<SocialNetworkCreds>

    // The default logout does nothing but emit a placeholder success when subscribed.
    fun logout() : Single<Any>
    {
        return Single.create<Any> {

            it.onSuccess(Any())
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){}
}
