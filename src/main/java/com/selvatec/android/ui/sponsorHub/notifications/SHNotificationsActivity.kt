/*
 * Runs the sponsor hub notification screen. It loads notifications page by page into
 * NotificationsAdapter, sends the readNotifications request once at creation, and links to the
 * system's app notification settings. Loading starts from onResume and from the scroll listener,
 * both through loadMore. Its isLoading and needLoadMore flags keep at most one request open and
 * stop paging after a short page.
 */
package com.selvatec.android.ui.sponsorHub.notifications

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.sdk.internal.wording
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.widgets.ScrollEndedListener

class SHNotificationsActivity : BaseActivity() {
    /**
     * Page size, and also the divisor that decides when the last page has arrived.
     */
    val PAGE_SIZE = 50
    private lateinit var vNotificationsToolbar: Toolbar
    private lateinit var vNotifications: RecyclerView
    private lateinit var vNoNotifications: View

    private val notificationsAdapter = NotificationsAdapter()
    /**
     * Cleared once a short page comes back; nothing sets it true again while the activity lives.
     */
    private var needLoadMore = true
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sh_notifications)

        vNotificationsToolbar = findViewById(R.id.v_notifications_toolbar)
        vNotifications = findViewById(R.id.v_notifications)
        vNoNotifications = findViewById(R.id.v_no_notifications)

        vNotificationsToolbar.setNavigationOnClickListener { finish() }

        vNotifications.layoutManager = LinearLayoutManager(this)
        vNotifications.adapter = notificationsAdapter

        // Reaching the end of the list asks for the next page; the loadMore guard drops the call
        // while a request is pending.
        vNotifications.addOnScrollListener(ScrollEndedListener { loadMore() })

        findViewById<View>(R.id.btn_settings).setOnClickListener { goToNotificationSettings() }
        findViewById<TextView>(R.id.an_hint).text = wording("W_NOTIF1", "Make sure you never miss a sponsorship - Allow notifications in your settings.")

        // Both results are ignored, so a failure here has no effect on the screen.
        scheduleIOUI(Interactors.api.client.readNotifications()).subscribe({ }, { })
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first resume after onCreate and on every return to the screen; with items
        // loaded and paging finished, it does nothing.
        loadMore()
    }

    private fun loadMore() {
        // An empty list always refetches, even after needLoadMore was cleared; no page is asked
        // for while one is on its way.
        if (!isLoading && (notificationsAdapter.itemCount == 0 || needLoadMore)) {
            // Reset in both the success and error callbacks. An error leaves the offset unchanged,
            // so the next scroll or resume retries the same page.
            isLoading = true
            // The offset is the number of items already shown, so with 50 items loaded the request
            // asks for 50 more starting at 50.
            scheduleIOUI(Interactors.api.client.getNotifications(PAGE_SIZE, notificationsAdapter.itemCount)).subscribe({ newNotifications ->
                isLoading = false
                // A full page of 50 keeps paging on, while a page of 20 or 0 ends it; because the
                // check is modulo PAGE_SIZE, a reply of 100 also keeps it on.
                if (newNotifications.isEmpty() || newNotifications.size % PAGE_SIZE != 0)
                    needLoadMore = false
                // The empty view appears only when nothing has ever loaded; an empty later page
                // hides it.
                if (newNotifications.isEmpty() && notificationsAdapter.itemCount == 0) {
                    vNoNotifications.visibility = View.VISIBLE
                } else {
                    vNoNotifications.visibility = View.GONE
                }
                notificationsAdapter.addNotifications(newNotifications)
            }, { isLoading = false })
        }

    }

    private fun goToNotificationSettings() {
        val intent = Intent()
        // API levels above 25 use the platform's per-app notification settings action with the
        // package extra.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            //for Android 8.0
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:$packageName")
        }
        startActivity(intent)
    }
}
