/*
 * Wraps an Instagram connection flow in an RxJava Single. Subscribing stores the emitter and
 * launches the AInstConnect1 activity for a result with request code 724. The hosting activity
 * must forward its onActivityResult here. A matching request code then succeeds with credentials
 * holding only the returned username, or fails with ConnectionCanceledException on any other
 * result code.
 */
package com.selvatec.android.socialNetworking

import android.app.Activity
import android.content.Intent
import com.selvatec.android.datamodel.apiv2.settings.ConnectedNetworkCreds
import com.selvatec.android.datamodel.apiv2.settings.SocialNetworkCreds
import com.selvatec.android.socialNetworking.inst.AInstConnect1
import com.selvatec.android.socialNetworking.inst.AInstConnect2
import io.reactivex.Single
import io.reactivex.SingleEmitter

class InstagramHelper(internal val activity: Activity) : SocialHelper
{
    override var account: ConnectedNetworkCreds? = null

    // Holds the emitter of the latest subscription only, so an earlier pending subscriber is never
    // completed by this class.
    private var subscriber: SingleEmitter<in SocialNetworkCreds>? = null


    override fun login(allowWrite: Boolean): Single<SocialNetworkCreds>
    {
        return Single.create<SocialNetworkCreds>
        {
            subscriber = it

            val intent = AInstConnect1.newIntent(activity)

            activity.startActivityForResult(intent, 724)
        }
    }

    override fun onActivityResult(requestCode : Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode == 724)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                subscriber?.let {

                    val session = SocialNetworkCreds(null, null, null, data?.getStringExtra(AInstConnect2.KEY_USERNAME), null)

                    it.onSuccess(session)
                }
            }
            else
            {
                subscriber?.let {

                    it.onError(ConnectionCanceledException())
                }
            }
        }
    }
}
