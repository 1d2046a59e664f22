/*
 * A settings screen for sponsorship. onCreate wires each row to a sub-screen, a dialog, or a
 * static page that is fetched from the API and opened in the browser. Each onResume re-reads three
 * things from the server: the connected networks, which decide which rows show; the balance; and
 * the push notification status, which drives the switch. Toggling the switch sends the new status
 * to the server, and it is stored in preferences only after that call succeeds.
 */
package com.selvatec.android.ui.sponsorHub.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.hide
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.sdk.internal.wording
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.sponsorHub.personalInfo.PersonalInfoActivity
import com.selvatec.android.ui.sponsorHub.settings.socialInfo.SocialInfoActivity

import org.jetbrains.anko.browse
import org.jetbrains.anko.find

class ASettings : BaseActivity() {

    /**
     * Set only in onActivityResult when the onboarding request code returns; any result other than
     * RESULT_OK closes this screen.
     */
    private var onboardingPassed = false

    companion object {
        /**
         * Request codes let onActivityResult tell results apart; only the onboarding code is acted
         * on, and the personal info result just passes through to super.
         */
        private var ONBOARDING_REQUEST_CODE = 1
        private var PERSONAL_INFO_REQUEST_CODE = 2

        fun newIntent(context: Context): Intent {
            return Intent(context, ASettings::class.java)
        }
    }

    /**
     * Assigned in onCreate, which always runs before onResume reads it.
     */
    lateinit var vNotificationSwitcher: SwitchCompat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_sh_settings)

        Interactors
                .glide
                .loadImage("https://static.example/Content/img/layout/sponsorship-settings.png", find<ImageView>(R.id.settings_top_image))

        setupStatusBar()

        find<View>(R.id.sh_initial_button_back).setOnClickListener { onGoBack() }
        find<View>(R.id.settings_disconnect).setOnClickListener { onDisconnectPressed() }
        find<View>(R.id.settings_better_offers_hint).setOnClickListener { getBetterOffersHint() }

        find<View>(R.id.settings_better_offers).setOnClickListener { startActivity(SocialInfoActivity.newIntent(this, true)) }
        find<View>(R.id.settings_account_info).setOnClickListener { startActivityForResult(PersonalInfoActivity.newIntent(this), PERSONAL_INFO_REQUEST_CODE) }
        find<View>(R.id.settings_social_accounts).setOnClickListener { startActivity(SocialInfoActivity.newIntent(this)) }
        find<View>(R.id.settings_how_it_works).setOnClickListener { showHowItWorks() }

        // The click listener above is still attached, but the row stays hidden while the SDK info
        // flag is false.
        if (!Interactors.preferences.the8CloudSdkInfo.showHowItWorks) {
            find<View>(R.id.settings_how_it_works).hide()
        }

        find<View>(R.id.settings_terms_conditions).setOnClickListener { showTerms() }
        find<View>(R.id.settings_contact_us).setOnClickListener { showContactUs() }

        // Each label passes a key plus default English text to wording.
        find<TextView>(R.id.as_receive_offers).text = wording("W_SET1", "Receive Sponsorship")
        find<TextView>(R.id.get_better_offers).text = wording("W_SET2", "Get Better Offers")

        vNotificationSwitcher = find(R.id.notification_switcher)
        // This listener also fires when onResume sets isChecked, so syncing from the server sends
        // the status back whenever it differs. On failure the preference keeps its old value, but
        // the switch stays in its new position.
        vNotificationSwitcher.setOnCheckedChangeListener { _, isChecked ->
            Interactors.shInfoManager.setPushNotificationStatus(isChecked)
                    .subscribe({ Interactors.preferences.notificationsEnabled = isChecked }, { internetConnectionError() })
        }
    }

    override fun onResume() {
        super.onResume()
        checkSocialAccounts()
        loadMyBalance()

        // A null status counts as off, and errors are ignored, so the switch keeps its current
        // state.
        Interactors.shInfoManager.getPushNotificationStatus().subscribe({ vNotificationSwitcher.isChecked = it == true }, { })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed onboarding closes the screen through the base class onGoBack.
        if (requestCode == ONBOARDING_REQUEST_CODE) {
            onboardingPassed = resultCode == Activity.RESULT_OK
            if (!onboardingPassed) super.onGoBack()
        }
    }

    private fun setupStatusBar() {
        // The light status bar flag needs API 23; on older versions the default bar is left as it
        // is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Assigning systemUiVisibility replaces every other UI flag instead of adding to them.
            val decor = window.decorView
            // Set the light status bar flag
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

            // Set the statusBar color to a white background
            window.statusBarColor = Color.WHITE
        }
    }

    private fun checkSocialAccounts() {
        val subscription = Interactors.shInfoManager.getConnectedNetworks()
                .subscribe({
                    // With no connected accounts only the better offers row shows; with one or
                    // more accounts the disconnect and account info rows show instead.
                    if (it.accounts.size == 0) {
                        find<View>(R.id.settings_disconnect).visibility = View.GONE
                        find<View>(R.id.settings_better_offers).visibility = View.VISIBLE
                        find<View>(R.id.settings_account_info).visibility = View.GONE
                    } else {
                        find<View>(R.id.settings_disconnect).visibility = View.VISIBLE
                        find<View>(R.id.settings_better_offers).visibility = View.GONE
                        find<View>(R.id.settings_account_info).visibility = View.VISIBLE
                    }

                }, {
                    setAvailableBalance(0.0)
                })
        registerSubscription(subscription)
    }


    private fun loadMyBalance() {
        val subscription = Interactors.api.client
                .getMyBalance()
                .scheduleIOUI()
                .subscribe({
                    // A null response or null totalBalance shows as 0.0; a response with
                    // totalBalance 12.5 shows 12.5 formatted through the string resource.
                    val balance = it?.totalBalance ?: 0.0
                    setAvailableBalance(balance)
                },
                {
                    setAvailableBalance(0.0)
                })
        registerSubscription(subscription)
    }

    private fun setAvailableBalance(balance: Double) {
        // The number format comes from the settings_redeem string resource, not from this code.
        find<TextView>(R.id.settings_redeem_balance).text = getString(R.string.settings_redeem, balance)
    }

    fun onDisconnectPressed() {
        // Uses the platform fragmentManager because the dialog extends android.app.DialogFragment.
        SettingsDisconnectDialogFragment.newInstance().show(fragmentManager, SettingsDisconnectDialogFragment.TAG)
    }

    fun getBetterOffersHint() {
        SettingsBetterOffersDialogFragment.newInstance().show(fragmentManager, SettingsBetterOffersDialogFragment.TAG)
    }

    fun showHowItWorks() {
        // The progress indicator is hidden on both success and error. showTerms and showContactUs
        // follow the same pattern and differ only in which page field they open.
        showProgress()
        Interactors.api.client
                .getStaticPages()
                .scheduleIOUI()
                .subscribe({
                    hideProgress()
                    // Anko's browse starts an ACTION_VIEW intent for the fetched page address.
                    browse(it.howItWorks)
                }, {
                    hideProgress()
                    internetConnectionError()
                })
    }

    fun showTerms() {
        showProgress()
        Interactors.api.client
                .getStaticPages()
                .scheduleIOUI()
                .subscribe({
                    hideProgress()
                    browse(it.terms)
                }, {
                    hideProgress()
                    internetConnectionError()
                })
    }

    fun showContactUs() {
        showProgress()
        Interactors.api.client
                .getStaticPages()
                .scheduleIOUI()
                .subscribe({
                    hideProgress()
                    browse(it.contactUs)
                }, {
                    hideProgress()
                    internetConnectionError()
                })
    }
}
