/*
 * Shows a growing list of notification models in a RecyclerView. The owning screen appends pages
 * through addNotifications, and onBindViewHolder hands each holder its model and fills in the date
 * and caption. Tapping a row builds an intent from that model's sponsor hub type and campaign id
 * and starts it.
 */
package com.selvatec.android.ui.sponsorHub.notifications

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.the8app.sdk.R
import com.selvatec.android.data.UseState
import com.selvatec.android.datamodel.apiv2.NotificationModel
import com.selvatec.android.network.gcm.The8AppGCMListenerService

import java.text.SimpleDateFormat
import java.util.Date

class NotificationsAdapter : RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder>() {
    private var notifications: MutableList<NotificationModel> = ArrayList()

    /**
     * Appends without removing earlier items and redraws the whole list. Duplicates in a new page
     * are kept, so the item count also serves as the next page's offset.
     */
    fun addNotifications(newNotifications: List<NotificationModel>) {
        notifications.addAll(newNotifications)
        notifyDataSetChanged()
    }

    inner class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var container: LinearLayout = itemView.findViewById<View>(R.id.container) as LinearLayout
        var vNotificationDescription: TextView = itemView.findViewById<View>(R.id.v_notification_description) as TextView
        var vNotificationDate: TextView = itemView.findViewById<View>(R.id.v_notification_date) as TextView
        /**
         * Assigned in onBindViewHolder. The listener, made once in init, reads it at tap time, so
         * a recycled row opens the notification it currently shows.
         */
        lateinit var notification: NotificationModel

        init {
            initClickListener()
        }

        private fun initClickListener() {
            container.setOnClickListener {
                val context: Context = container.context

                context.startActivity(The8AppGCMListenerService.getNotificationIntent(context, notification.content?.sponsorHub?.cloud8Type,
                        UseState(UseState.COME_FROM_NOTIFICATION), notification.content?.sponsorHub?.campaignId))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.li_sponsor_hub_notification, parent, false)
        return NotificationViewHolder(view)
    }

    override fun getItemCount() = notifications.size

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val notification = notifications[position]
        holder.notification = notification
        // A null timestamp or null content sets the text to null, which clears the field instead
        // of keeping a recycled row's old value.
        holder.vNotificationDate.text = notification.timestamp?.toSimpleString()
        holder.vNotificationDescription.text = notification.content?.caption
    }

    private fun Date.toSimpleString(): String {
        // Day and month are zero-padded to two digits and a four-digit year prints in full, using
        // the default locale and time zone; a new formatter is built on every call.
        val dateFormat = SimpleDateFormat("dd/MM/yyy")
        return dateFormat.format(this)
    }

    override fun getItemId(position: Int): Long = notifications[position].id
}
