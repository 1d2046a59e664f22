/*
 * Receives GCM push messages and turns each one into a system notification whose tap opens a
 * screen chosen by the message type. Messages without a Text key are dropped. Otherwise the SDK is
 * initialised first if needed, and the notification is posted once it is ready. Text, type and
 * campaign id are read from the Bundle and flow through the two sendNotification overloads, which
 * build the channel, the PendingIntent and the notification. The internal companion
 * getNotificationIntent holds the type-to-screen mapping and also refreshes badges.
 */
package com.selvatec.android.network.gcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat

import com.google.android.gms.gcm.GcmListenerService
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.app.interactors.PreferencesInteractorImp
import com.selvatec.android.data.UseState
import com.selvatec.android.datamodel.apiv2.Cloud8Type
import com.selvatec.android.events.RxBus
import com.selvatec.android.events.SponsorHubEvents
import com.selvatec.android.sdk.The8CloudSdk
import com.selvatec.android.sdk.The8CloudSdkStateChangeListener
import com.selvatec.android.sdk.internal.SDKInternal
import com.selvatec.android.ui.activities.StartActivity
import com.selvatec.android.ui.payout.APayoutMain
import com.selvatec.android.ui.sponsorHub.offerList.ASponsorTree

import timber.log.Timber

class The8AppGCMListenerService : GcmListenerService() {

    companion object
    {
        // Bundle keys read from the push payload; each value is read as a string.
        private const val KEY_MSG = "Text"
        private const val KEY_CLOUD8_TYPE = "Cloud8Type"
        private const val KEY_CAMPAIGN_ID = "CampaignId"

        // Maps a Cloud8Type to the screen opened on tap. Only newOffer passes the offer id on.
        // Unknown or empty types fall back to ASponsorTree on TAB_FEED.
        internal fun getNotificationIntent(context: Context, type: String?, useState: UseState, offerId: Long?): Intent
        {
            var result: Intent?

            when(type) {
                Cloud8Type.NewOffer -> result = StartActivity.newInstance(context, useState, offerId)
                // Offer-progress events open the accepted tab, the same tab the closed-offer
                // events below use.
                Cloud8Type.CounterOffer, Cloud8Type.Approved, Cloud8Type.ChangeRequest,
                Cloud8Type.UploadSuccess, Cloud8Type.UploadFailed -> result = ASponsorTree.newInstance(context, useState, ASponsorTree.TAB_ACCEPTED)
                Cloud8Type.Declined, Cloud8Type.Accepted,
                Cloud8Type.Expired, Cloud8Type.PostingRejected -> result = ASponsorTree.newInstance(context, useState, ASponsorTree.TAB_ACCEPTED)
                // Payout events open ASponsorTree on TAB_PAYOUT when the payout tab is shown, and
                // APayoutMain otherwise.
                Cloud8Type.DailyEarning, Cloud8Type.YouDidIt,
                Cloud8Type.FundsTransferred -> result = if (Interactors.preferences.the8CloudSdkInfo.showPayoutTab)
                    ASponsorTree.newInstance(context, useState, ASponsorTree.TAB_PAYOUT)
                else
                    APayoutMain.newIntent(context)
                Cloud8Type.NewOffers -> result = ASponsorTree.newInstance(context, useState, ASponsorTree.TAB_FEED)
                // Default Nav Action
                else ->  result = ASponsorTree.newInstance(context, useState, ASponsorTree.TAB_FEED)
            }

            // Needed because the activity is started from a service context rather than from an
            // activity.
            result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // The badge refresh is a side effect of building the intent, so it happens on every
            // call, and only when the SDK reports ready.
            if (The8CloudSdk.isSdkReady())
            {
                // update badge
                RxBus.post(SponsorHubEvents.UpdateNotifications())
                SDKInternal.notifyBadgeListener()
            }
            return result
        }
    }

    override fun onMessageReceived(from: String?, data: Bundle?) {
        super.onMessageReceived(from, data)
        // Payloads lacking the Text key are ignored, so data-only messages post nothing.
        if (data == null || !data.containsKey(KEY_MSG))
            return

        Timber.v(data.toString())

        // When the SDK is not ready, it is initialised with settings read through a new
        // PreferencesInteractorImp. The notification is then deferred to the state-change
        // callback, which captures data.
        if(!The8CloudSdk.isSdkReady())
        {
            The8CloudSdk.initSdk(applicationContext,
                    PreferencesInteractorImp(applicationContext).the8CloudSdkInfo,
                    object: The8CloudSdkStateChangeListener{
                        override fun onThe8AppSdkStateChanged() {
                            sendNotification(data)
                        }
                    })
        }
        else {
            sendNotification(data)
        }
    }

    private val notificationIcon: Int
        get() = R.drawable.ic_number_8

    private fun sendNotification(data: Bundle)
    {
        // The user-level notifications switch gates everything; when it is off, the message is
        // discarded.
        if(Interactors.preferences.notificationsEnabled)
        {
            val msg: String? = data.getString(KEY_MSG)
            val type = data.getString(KEY_CLOUD8_TYPE, "")
            // A missing campaign id defaults to "0", so a payload without CampaignId yields offer
            // id 0; a present value must parse as a Long.
            val campaignId: Long = data.getString(KEY_CAMPAIGN_ID,"0").toLong()
            sendNotification(msg, type, campaignId)
        }
    }

    private fun sendNotification(message: String?, type: String, offerId: Long)
    {
        val largeIcon = BitmapFactory.decodeResource(this.resources, R.drawable.ic_number_8)

        val manager = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            val name = "My Notifications"
            val description = "Channel description"
            val importance = NotificationManager.IMPORTANCE_HIGH
            // Channel id "test" must match the id given to the builder below; re-creating an
            // existing channel on each message keeps its original importance and vibration.
            val channel = NotificationChannel("test", name, importance)
            channel.setDescription(description)
            channel.enableLights(true)
            channel.lightColor = Color.RED
            // Pattern in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
            channel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
            channel.enableVibration(true)
            manager.createNotificationChannel(channel)
        }

        val intent = getNotificationIntent(type, offerId)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Before API 26 the channel id is ignored, and sound and behaviour come only from this
        // builder.
        val notificationBuilder = NotificationCompat.Builder(this, "test")
                .setSmallIcon(notificationIcon)
                .setLargeIcon(largeIcon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(intent)

        // The fixed id 0 means each new push replaces the previous notification instead of
        // stacking.
        manager.notify(0, notificationBuilder.build())
    }

    private fun getNotificationIntent(type: String, offerId: Long): PendingIntent {
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the earlier PendingIntent, so only the
        // latest message's type and offer id can be launched.
        return PendingIntent.getActivity(this, 0, getNotificationIntent(this, type, UseState(UseState.COME_FROM_NOTIFICATION), offerId), PendingIntent.FLAG_CANCEL_CURRENT)
    }
}
