/*
 * Hosts the sponsor hub screen: a tabbed ViewPager of offer lists whose tab badges and
 * notification badge are refreshed from the API on every resume. Child screens post events on the
 * rx bus, and the handlers here turn them into navigation. The UseState read from the launching
 * intent is passed to the adapter and to nearly every screen started from here. Views are bound in
 * onCreate before onResume touches them. A "no_post" extra or a stored deep link can accept an
 * offer at once through showNoPostOffer.
 */
package com.selvatec.android.ui.sponsorHub.offerList

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.UseState
import com.selvatec.android.data.getUseStateExtra
import com.selvatec.android.data.putUseStateExtra
import com.selvatec.android.datamodel.NoPostInfo
import com.selvatec.android.datamodel.apiv2.CampaignType
import com.selvatec.android.datamodel.apiv2.CampaignType.CreatorContent
import com.selvatec.android.datamodel.apiv2.CampaignType.External
import com.selvatec.android.datamodel.apiv2.CampaignType.Freebies
import com.selvatec.android.datamodel.apiv2.CampaignType.SponsorContent
import com.selvatec.android.datamodel.apiv2.CampaignType.SubmitCreative
import com.selvatec.android.events.SDKEventUtil
import com.selvatec.android.events.SponsorHubEvents.OfferPosted
import com.selvatec.android.events.SponsorHubEvents.OpenApprovedOffer
import com.selvatec.android.events.SponsorHubEvents.ResubmitOffer
import com.selvatec.android.events.SponsorHubEvents.ShowOfferDetails
import com.selvatec.android.events.SponsorHubEvents.ShowPerformance
import com.selvatec.android.events.SponsorHubEvents.UpdateNotifications
import com.selvatec.android.extension.hide
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.network.CreativeIdRequest
import com.selvatec.android.sdk.internal.SDKInternal
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.payout.APayoutMain
import com.selvatec.android.ui.post.ATapToPost
import com.selvatec.android.ui.post.EditCaptionActivity
import com.selvatec.android.ui.sponsorHub.ANoPostCompleted
import com.selvatec.android.ui.sponsorHub.AOfferDetails
import com.selvatec.android.ui.sponsorHub.TimeRestrictPostingActivity
import com.selvatec.android.ui.sponsorHub.notifications.SHNotificationsActivity
import com.selvatec.android.ui.sponsorHub.onboarding.AOnboarding
import com.selvatec.android.ui.sponsorHub.settings.ASettings
import com.selvatec.android.ui.widgets.BadgeTabLayout
import com.selvatec.android.ui.widgets.BadgeView
import org.jetbrains.anko.browse

class ASponsorTree : BaseActivity(), TabLayout.OnTabSelectedListener {

    companion object {

        /**
         * Both flags are read once, when the companion object is first initialized, so later
         * preference changes are not picked up.
         */
        val showPayoutTab = Interactors.preferences.the8CloudSdkInfo.showPayoutTab

        val showFeedTab = Interactors.preferences.the8CloudSdkInfo.showFeedTab

        /**
         * Pager positions, passed as startTab to choose the page shown first.
         */
        const val TAB_FEED = 0
        const val TAB_ACCEPTED = 1
        const val TAB_PAYOUT = 2

        const val KEY_START_TAB = "start_tab"

        /**
         * noPost is only stored when non-null; onResume parses it as NoPostInfo JSON.
         */
        fun newInstance(context: Context, useState: UseState, startTab: Int = TAB_FEED, noPost: String? = null): Intent {
            val intent = Intent(context, ASponsorTree::class.java)
                .putExtra(KEY_START_TAB, startTab)
                .putUseStateExtra(useState)

            noPost?.let { intent.putExtra("no_post", it) }

            return intent
        }
    }

    lateinit var useState: UseState

    private lateinit var vBadges: BadgeTabLayout
    private lateinit var vPages: ViewPager
    private lateinit var vRedeemButton: FloatingActionButton
    private lateinit var vNotificationsBadge: BadgeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read before anything else, because the adapter and the event handlers below all pass it
        // on.
        useState = intent.getUseStateExtra()

        setContentView(R.layout.ac_sponsor_hub_main)

        if (!SDKInternal.isTriller()) {
            findViewById<View>(R.id.button_back).visibility = View.GONE
        }

        val bgId = Interactors.preferences.the8CloudSdkInfo.customBackgroundResourceId
        bgId?.let {
            findViewById<View>(R.id.parent).setBackgroundResource(it)
        }

        vBadges = findViewById(R.id.tabLayout)
        if (SDKInternal.isTriller()) {
            vBadges.setTabTextColors(Color.LTGRAY, Color.WHITE)
        }
        vPages = findViewById(R.id.pager)

        vRedeemButton = findViewById(R.id.v_redeem_fab)
        vRedeemButton.hide()
        vRedeemButton.setOnClickListener { startActivity(APayoutMain.newIntent(this)) }

        val textTitle = findViewById<TextView>(R.id.main_hub_title)
        textTitle.text = if (SDKInternal.isTriller()) {
            "Sponsorships"
        } else {
            Interactors.preferences.the8CloudSdkInfo.hostAppName
        }

        findViewById<View>(R.id.button_back).setOnClickListener { onBackPressed() }

        val settingsButton = findViewById<View>(R.id.button_settings)
        settingsButton.setOnClickListener { startActivity(ASettings.newIntent(this@ASponsorTree)) }

        val notificationsButton = findViewById<View>(R.id.button_notifications)
        notificationsButton.setOnClickListener {
            startActivity(Intent(this@ASponsorTree, SHNotificationsActivity::class.java))
        }
        if (SDKInternal.isTriller()) {
            notificationsButton.hide()
            settingsButton.hide()
        }

        // The badge is created only outside Triller mode; updateNotificationBadge checks the same
        // condition before using it, since reading an unset lateinit would throw.
        if (!SDKInternal.isTriller()) {
            vNotificationsBadge = BadgeView(this, notificationsButton)
        }

        vPages.adapter = SponsorTreeAdapter(useState, supportFragmentManager)
        // The adapter must be set before setupTabLayout, so that setupWithViewPager builds tabs
        // from its pages.
        vPages.currentItem = intent.getIntExtra(KEY_START_TAB, TAB_FEED)

        setupTabLayout()

        rxBusSubscriber
            .subscribe(UpdateNotifications::class) {
                updateBadges()
                updateNotificationBadge()
            }
        rxBusSubscriber
            .subscribe(ShowPerformance::class) {
                startActivity(APerformance.newInstance(this, it.sponsorOffer.creativeId))
            }
        // The server decides whether posting is allowed now; any status other than "Ok" opens the
        // countdown screen with the returned timer, and a failed request only shows a toast.
        rxBusSubscriber
            .subscribe(OpenApprovedOffer::class) { data ->
                Interactors.api.client.checkPostTime().scheduleIOUI()
                    .subscribe({ permission ->
                    if (permission.status != "Ok") {
                        startActivity(TimeRestrictPostingActivity.newInstance(this@ASponsorTree, permission.timer))
                    } else {
                        startActivity(ATapToPost.newInstance(this, useState, data.sponsorOffer))
                    }
                }, {
                    val toast = Toast.makeText(this, R.string.internet_connection_error, Toast.LENGTH_SHORT)
                    toast.show()
                })
            }
        rxBusSubscriber
            .subscribe(OfferPosted::class) {
                startActivity(AOfferDetails.newInstance(this, useState, it.sponsorOffer, ShowOfferDetails.SOURCE_ACCEPTED))
            }
        rxBusSubscriber
            .subscribe(ShowOfferDetails::class) {
                if (it.track) {
                    SDKEventUtil.trackViewNewOffer(it.sponsorOffer)
                }

                // Content campaigns open details. Freebies open details only when coming from the
                // completed list and otherwise are accepted straight away. External campaigns are
                // always accepted straight away.
                when (it.sponsorOffer.campaignType) {
                    SponsorContent, CreatorContent, SubmitCreative -> startActivity(AOfferDetails.newInstance(this, useState, it.sponsorOffer, it.source))
                    Freebies -> {
                        if (it.source == ShowOfferDetails.SOURCE_COMPLETED) {
                            startActivity(AOfferDetails.newInstance(this, useState, it.sponsorOffer, it.source))
                        } else {
                            showNoPostOffer(it.sponsorOffer.campaignId)
                        }
                    }
                    External -> showNoPostOffer(it.sponsorOffer.campaignId)
                }
            }
        rxBusSubscriber
            .subscribe(ResubmitOffer::class) {
                // A caption-only resubmit goes to the caption editor; any other resubmit opens
                // details with the resubmit source.
                if (it.isResubmitCaption) {
                    startActivity(EditCaptionActivity.newInstance(this, useState, it.sponsorOffer))
                } else {
                    startActivity(AOfferDetails.newInstance(this, useState, it.sponsorOffer, ShowOfferDetails.SOURCE_RESUBMIT, it.isResubmitCaption))
                }
            }
    }

    override fun onResume() {
        super.onResume()

        // The extra is removed right after parsing, so returning to this activity does not accept
        // the same campaign a second time.
        intent.getStringExtra("no_post").let { info ->
            if (info.isNullOrEmpty().not()) {
                val noPostInfo = Gson().fromJson(info, NoPostInfo::class.java)
                intent.removeExtra("no_post")
                if (noPostInfo != null) {
                    showNoPostOffer(noPostInfo.campaignId)
                }
            }
        }
        updateBadges()
        updateNotificationBadge()

        checkDeepLink()
    }

    /**
     * Only the "ad" count is shown. Zero hides the badge. isActivityVisible is checked because the
     * reply arrives after the request, possibly when the screen is gone.
     */
    private fun updateNotificationBadge() {
        if (!SDKInternal.isTriller()) {
            Interactors.api.client.getUnreadNotificationsCount().scheduleIOUI().subscribe({
                if (isActivityVisible.get()) {
                    if (it.ad == 0) {
                        vNotificationsBadge.hide()
                    } else {
                        vNotificationsBadge.text = it.ad.toString()
                        vNotificationsBadge.show()
                    }
                }
            }, {
                // no-op
            })
        }
    }

    /**
     * The stored link is cleared before it is checked, so it is used once even when invalid. A
     * missing, non-numeric or zero campaignId does nothing. For
     * "?campaignId=42&campaignType=freebies" the case-insensitive match calls showNoPostOffer(42).
     * A missing campaignType goes to openOfferDetails.
     */
    private fun checkDeepLink() {
        val link = Interactors.preferences.deeplink
        Interactors.preferences.clearDeepLink()
        if (link.isNotEmpty()) {
            val deeplink = Uri.parse(link)
            val campaignId = deeplink.getQueryParameter("campaignId")?.toLongOrNull()
            if (campaignId == null || campaignId == 0L) {
                return
            }
            val campaignType = deeplink.getQueryParameter("campaignType")
            if (campaignType.equals(CampaignType.Freebies.name, true) || campaignType.equals(CampaignType.External.name, true)) {
                showNoPostOffer(campaignId)
            } else {
                SDKInternal.openOfferDetails(this, campaignId)
            }
        }
    }

    /**
     * A pending request may still be showing progress, so it is dismissed when the screen leaves
     * the foreground.
     */
    override fun onPause() {
        super.onPause()
        hideProgress()
    }

    /**
     * Positions above tabCount are ignored.
     */
    private fun setBadgeValue(position: Int, value: Int) {
        if (position <= vBadges.tabCount) {
            vBadges.setBadge(position, value)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // setupTabLayout removed the listener that setupWithViewPager added, so the pager is moved
        // to the chosen tab here.
        vPages.currentItem = tab.position

        // Only the last tab does this. With three tabs that is position 2. The server is told the
        // "Paid" notifications were read, and the badge is cleared only after it answers.
        when (tab.position) {
            vBadges.tabCount - 1 -> {
                Interactors.api.client.readNotifications("Paid")
                    .scheduleIOUI()
                    .subscribe({
                        setBadgeValue(tab.position, 0)
                    }, {
                        // no-op
                    })
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    private fun setupTabLayout() {
        vBadges.setupWithViewPager(vPages)
        // This drops the listener setupWithViewPager registered, leaving this activity as the only
        // listener.
        vBadges.clearOnTabSelectedListeners()
        vBadges.addOnTabSelectedListener(this)

        // Badges start at zero until updateBadges gets a reply.
        for (i in 0 until vBadges.tabCount) {
            setBadgeValue(i, 0)
        }
    }

    /**
     * Badge positions depend on mode. Outside Triller, incoming goes to 0, unposted to 1 and paid
     * to 2. In Triller mode there is no incoming badge, so unposted goes to 0 and paid to 1.
     */
    private fun updateBadges() {
        val disposable = Interactors.api.client.getSponsorsHubBadges()
            .scheduleIOUI()
            .subscribe({ badgesDto ->

                if (badgesDto.unposted > 0) {
                    Interactors.preferences.isAnyOfferSubmitted = true
                }

                // The reply can arrive while the activity is finishing, and then the badges are
                // left alone.
                if (!isFinishing) {
                    var i = 0
                    if (!SDKInternal.isTriller()) {
                        setBadgeValue(i++, badgesDto.incoming)
                    }
                    setBadgeValue(i++, badgesDto.unposted)
                    setBadgeValue(i, badgesDto.paid)
                }
            }, {
                // no-op
            })
        // The subscription is passed to registerSubscription, unlike the other requests in this
        // activity.
        registerSubscription(disposable)
    }

    /**
     * It accepts the campaign without any posting step. This is reached for Freebies and External
     * campaigns, though both are tracked as Freebies.
     */
    fun showNoPostOffer(campaignId: Long) {

        SDKEventUtil.trackAcceptedOffer(campaignId, CampaignType.Freebies)

        Interactors.api.client
            .acceptSponsorOffer(campaignId)
            .scheduleIOUI()
            .subscribe({ sponsorOffer ->
            Interactors.preferences.isAnyOfferSubmitted = true
            // On success, onboarding opens if it was not yet shown, then the completion screen,
            // then the product tracking URL in a browser.
            hideProgress()

            if (!Interactors.onboardingPreferences.isOnboardingShowed()) {
                startActivity(AOnboarding.newInstance(this))
            }

            startActivity(ANoPostCompleted.newInstance(this, sponsorOffer.id))
            browse(sponsorOffer.product!!.trackingUrl!!, true)

            // The offer response is sent with the creative id, and its result and errors are both
            // ignored.
            Interactors.api.client.respondIncomingOffer(sponsorOffer.id, sponsorOffer.campaignId, CreativeIdRequest(sponsorOffer.creativeId))
                .scheduleIOUI()
                .subscribe({
                // no-op
            }, {
                    // no-op
            })
        }, {
            // A failed accept shows the connection error and opens no screen.
            hideProgress()
            internetConnectionError()
        })

    }
}
