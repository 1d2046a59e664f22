/*
 * Lets the user connect and disconnect social network accounts, one row per network. It then
 * either continues to personal info during onboarding or returns RESULT_OK. onCreate builds rows
 * for Facebook, Instagram, Twitter and Youtube, each a SocialView with its own SocialHelper, then
 * asks the info manager for connected networks. Rows start hidden, are shown only for networks the
 * server lists as supported, and are filled in where credentials exist. Tapping a disconnected row
 * logs in through its helper and stores the creds on the server, and the logout button undoes
 * both. Facebook rows also load pages and toggle the activity's Facebook button.
 */
package com.selvatec.android.ui.sponsorHub.settings.socialInfo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.datamodel.apiv2.settings.ConnectedNetworkCreds
import com.selvatec.android.events.SDKEventUtil
import com.selvatec.android.extension.hide
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.extension.show
import com.selvatec.android.socialNetworking.FacebookHelper
import com.selvatec.android.socialNetworking.InstagramHelper
import com.selvatec.android.socialNetworking.SocialHelper
import com.selvatec.android.socialNetworking.Socials
import com.selvatec.android.socialNetworking.TwitterHelper
import com.selvatec.android.socialNetworking.YoutubeHelper
import com.selvatec.android.socialNetworking.fb.AFBContentTool1
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.sponsorHub.data.SHInfoManager
import com.selvatec.android.ui.sponsorHub.personalInfo.PersonalInfoActivity
import com.selvatec.android.utils.NetworkUtils
import org.jetbrains.anko.imageResource

class SocialInfoActivity : BaseActivity() {

    companion object {
        val KEY_IS_ONBOARDING = "is_onboarding"

        /**
         * isOnboarding defaults to false and is read back in checkSocials to choose where the
         * screen goes next.
         */
        fun newIntent(
            context: Context,
            isOnboarding: Boolean = false
        ): Intent {
            return Intent(context, SocialInfoActivity::class.java)
                .putExtra(KEY_IS_ONBOARDING, isOnboarding)
        }
    }

    private lateinit var ui: SocialInfoActivityUI
    private val socialViews = mutableMapOf<Socials, SocialView>()
    private var infoManager: SHInfoManager = Interactors.shInfoManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.ui = SocialInfoActivityUI(this)
        setContentView(ui.itemView)

        ui.vNext.setOnClickListener { checkSocials() }
        ui.vBack.setOnClickListener { onBackPressed() }
        // vTip is nullable, so the tip screen is only wired up when the layout provides that view.
        ui.vTip?.apply {
            setOnClickListener {
                startActivity(SocialAccountsTipActivity.newIntent(this@SocialInfoActivity))
            }
        }
        ui.vFacebookButton.setOnClickListener {
            startActivity(AFBContentTool1.newIntent(this))
        }

        // addSocials must run first because updateConnectedNetworks looks rows up in socialViews;
        // in the other order no row would be set up or shown.
        addSocials()
        updateConnectedNetworks()
    }

    /**
     * During onboarding it moves on to PersonalInfoActivity without setting a result; otherwise it
     * reports RESULT_OK. In both cases the screen finishes.
     */
    private fun checkSocials() {
        val isOnboarding = intent.getBooleanExtra(KEY_IS_ONBOARDING, false)
        if (isOnboarding) {
            startActivity(PersonalInfoActivity.newIntent(this))
        } else {
            setResult(Activity.RESULT_OK)
        }

        finish()
    }

    /**
     * mutableMapOf keeps insertion order, so rows are added to the container as Facebook,
     * Instagram, Twitter, Youtube. The first drawable is the disconnected image and the second is
     * the connected one.
     */
    private fun addSocials() {
        socialViews[Socials.Facebook] = SocialView(
            this@SocialInfoActivity,
            Socials.Facebook,
            R.drawable.soc_con_fb_black,
            R.drawable.soc_con_fb,
            FacebookHelper(this)
        )
        socialViews[Socials.Instagram] = SocialView(
            this@SocialInfoActivity,
            Socials.Instagram,
            R.drawable.soc_con_in_black,
            R.drawable.soc_con_in,
            InstagramHelper(this)
        )
        socialViews[Socials.Twitter] = SocialView(
            this@SocialInfoActivity,
            Socials.Twitter,
            R.drawable.soc_con_tw_black,
            R.drawable.soc_con_tw,
            TwitterHelper(this)
        )
        socialViews[Socials.Youtube] = SocialView(
            this@SocialInfoActivity,
            Socials.Youtube,
            R.drawable.soc_con_yt_black,
            R.drawable.soc_con_yt,
            YoutubeHelper(this)
        )

        //Adding all views to the layout
        socialViews.forEach {
            ui.vContainer.addView(it.value.ui.itemView)
        }
    }

    /**
     * Every row's helper receives each result whatever its request code. Only an OK result from
     * the Facebook pages request refreshes the page label.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        socialViews.forEach {
            it.value.onActivityResult(requestCode, resultCode, data)
        }
        if (requestCode == FacebookHelper.RC_FB_PAGES && resultCode == Activity.RESULT_OK) {
            socialViews[Socials.Facebook]?.setUpFacebookPage()
        }
    }

    internal fun updateConnectedNetworks() {
        // Hiding every row first means a network missing from supportedNetworks stays hidden after
        // the reload.
        socialViews.forEach { socialView -> hide(socialView.value.ui.itemView) }

        // Rows are matched when the enum constant's name equals the server string, for example
        // Socials.Twitter matches "Twitter" only. Accounts with no matching row are ignored.
        infoManager.getConnectedNetworks().subscribe(
            { networks ->

                networks.accounts.forEach { creds ->
                    socialViews.values.firstOrNull { it.name.name == creds.network }?.setUp(creds)
                }

                // Only networks supported by the server are shown
                networks.supportedNetworks.forEach { network ->
                    socialViews.values.firstOrNull { it.name.name == network }?.also { view ->
                        show(view.ui.itemView)
                    }
                }
            },
            {
                // On failure all rows remain hidden.
                internetConnectionError()
            }
        )
    }

    /**
     * This is an inner class so it can reach the activity's infoManager, ui and
     * updateConnectedNetworks. The view added to the container is ui.itemView, not this
     * FrameLayout.
     */
    @SuppressLint("ViewConstructor")
    inner class SocialView(
        context: Context,
        val name: Socials,
        val disconnectImage: Int,
        val connectImage: Int,
        val helper: SocialHelper
    ) : FrameLayout(context) {

        val ui = SocialConnectUI(context)
        var isConnected = false

        init {
            // Each row starts in the disconnected state, where tapping it calls connect.
            clear()
            ui.vLogout.setOnClickListener {
                disconnect()
            }
        }

        internal fun connect() {

            // A login result without a token reloads the whole list instead of storing creds.
            // Login errors are dropped.
            helper.login(true).subscribe(
                {
                    if (it.token == null) {
                        updateConnectedNetworks()
                    } else {
                        infoManager.setConnectedNetworkCreds(name.name, it)
                            .subscribe(
                                { creds ->
                                    SDKEventUtil.trackRegistration()
                                    // fromLogin is true here so that a Facebook row opens the page
                                    // selector once its pages load.
                                    setUp(creds, true)
                                },
                                { error ->
                                    (context as BaseActivity).handleConnectionError(error)
                                    // For Facebook, error code 499 from the server falls back to
                                    // loading pages with the login token and opening the selector.
                                    // The token is non-null in this branch because the null case
                                    // was handled above.
                                    if (name == Socials.Facebook && NetworkUtils.getNetworkError(error) == 499) {
                                        loadFacebookPages(it.token!!, true)
                                    }
                                }
                            )
                    }
                },
                {

                }
            )
        }

        fun setUp(creds: ConnectedNetworkCreds, fromLogin: Boolean = false) {
            isConnected = true
            ui.vImage.imageResource = connectImage
            show(ui.vLogout)

            Interactors.glide.loadCircleImage(creds.userInfo.avatarUrl, ui.vAvatar)
            show(ui.vAvatar)

            ui.vName.text = creds.userInfo.fullName.split(' ', '@').first()
            ui.itemView.setOnClickListener {

            }

            if (name == Socials.Facebook) {
                // Facebook pages load with the stored token, but the selector opens only when
                // fromLogin is true.
                loadFacebookPages(creds.token, fromLogin)
            }
        }

        /**
         * Server removal starts only after the helper's logout succeeds, and every path hides the
         * progress indicator. Resetting the Facebook flag lets the content tool be offered again
         * on the next connect.
         */
        internal fun disconnect() {
            showProgress()
            helper.logout().subscribe(
                {
                    infoManager.removeConnectedNetwork(name.name)
                        .subscribe(
                            {
                                hideProgress()
                                if (name == Socials.Facebook) {
                                    Interactors.preferences.isFacebookContentToolPassed = false
                                }
                                clear()
                            },
                            {
                                hideProgress()
                                internetConnectionError()
                            }
                        )
                },
                {
                    hideProgress()
                }
            )
        }

        internal fun clear() {
            isConnected = false
            ui.vImage.imageResource = disconnectImage
            ui.vName.text = name.name
            ui.itemView.setOnClickListener {
                connect()
            }

            ui.vAvatar.visibility = View.GONE
            // INVISIBLE, unlike GONE, keeps the logout button's space in the row.
            ui.vLogout.visibility = View.INVISIBLE
            ui.vSpecific.visibility = View.GONE

            if (name == Socials.Facebook) {
                // This re-evaluates the activity-level Facebook button against the helper's
                // current pages.
                updateFacebookPagesButton()
            }
        }

        /**
         * This casts the helper to FacebookHelper, so it must only be called on the Facebook row.
         * A null page result is ignored.
         */
        internal fun loadFacebookPages(token: String, openSelector: Boolean) {
            val pages = (helper as FacebookHelper).getPages(token)

            pages.scheduleIOUI().subscribe(
                {
                    it?.also {
                        // Pages are stored on the helper before the page name and button state are
                        // read from it.
                        helper.pages = it

                        ui.vSpecific.text = helper.currentPageName
                        ui.vSpecific.setOnClickListener {
                            helper.openFacebookPages(this@SocialInfoActivity)
                        }
                        ui.vSpecific.visibility = View.VISIBLE

                        // With true, this may start the content tool; if openSelector is also
                        // true, the page selector is started right after.
                        updateFacebookPagesButton(true)

                        if (openSelector) {
                            helper.openFacebookPages(this@SocialInfoActivity)
                        }
                    }
                },
                {
                    internetConnectionError()
                }
            )
        }

        /**
         * This runs after an OK result from the pages request and only refreshes the label with
         * the helper's current page name.
         */
        fun setUpFacebookPage() {
            ui.vSpecific.text = (helper as FacebookHelper).currentPageName
        }

        /**
         * The activity's Facebook button is shown only while the helper has pages. With
         * openContentTool, the tool starts unless the preference records it as passed.
         */
        internal fun updateFacebookPagesButton(openContentTool: Boolean = false) {
            val helper = helper as FacebookHelper
            if (helper.hasPages()) {
                this@SocialInfoActivity.ui.vFacebookButton.visibility = View.VISIBLE

                if(openContentTool){
                    if(!Interactors.preferences.isFacebookContentToolPassed){
                        startActivity(AFBContentTool1.newIntent(this@SocialInfoActivity))
                    }
                }

            } else {
                this@SocialInfoActivity.ui.vFacebookButton.visibility = View.GONE
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Results are forwarded unchanged to this row's helper.
            helper.onActivityResult(requestCode, resultCode, data)
        }
    }
}

/**
 * These file-private wrappers take the target view as an argument, so calls inside SocialView,
 * itself a View, name that target explicitly.
 */
private fun show(view: View) = view.show()

private fun hide(view: View) = view.hide()
