/*
 * Entry activity that picks the user's first screen. It runs the walkthrough if it has not been
 * passed yet. It logs in by device when no token is stored, then checks the session by fetching
 * the profile. Finally it opens either the sponsor tree or an offer detail screen and finishes
 * itself. Control moves from checkWalkthrough to either the walkthrough result (then activateSDK)
 * or walkThroughPassed, then logIn, requestUserInfo and proceedToNextScreen. The UseState, offer
 * id and no-post JSON travel in the intent built by newInstance.
 */
package com.selvatec.android.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.google.gson.Gson
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.UseState
import com.selvatec.android.data.getUseStateExtra
import com.selvatec.android.data.putUseStateExtra
import com.selvatec.android.datamodel.NoPostInfo
import com.selvatec.android.datamodel.apiv2.AuthDataDevice
import com.selvatec.android.events.SponsorHubEvents
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.sdk.internal.SDKInternal
import com.selvatec.android.ui.sponsorHub.AOfferDetails
import com.selvatec.android.ui.sponsorHub.offerList.ASponsorTree
import com.selvatec.android.ui.sponsorHub.onboarding.AWalkthrough
import com.selvatec.android.utils.NetworkUtils

import io.reactivex.functions.Consumer

class StartActivity : BaseActivity() {
    companion object {
        const val KEY_OFFER_ID = "offer_id"
        const val KEY_NO_POST = "no_post"

        const val REQUEST_WALKTHROUGH = 1000
        const val REQUEST_CHARITY = 1001
        const val REQUEST_GDPR = 1002

        /**
         * JvmOverloads gives Java callers overloads without the optional arguments. An offer id of
         * 0 is treated like null and is not stored, so it falls to the default branch later.
         * noPost is stored as Gson JSON.
         */
        @JvmOverloads
        fun newInstance(context: Context, useState: UseState,
                        offerId: Long? = null, noPost: NoPostInfo? = null): Intent {
            val intent = Intent(context, StartActivity::class.java)
            if (offerId != null && offerId != 0L) {
                intent.putExtra(KEY_OFFER_ID, offerId)
            }
            if (noPost != null) {
                intent.putExtra(KEY_NO_POST, Gson().toJson(noPost))
            }
            return intent.putUseStateExtra(useState)
        }
    }

    /**
     * Read from the launching intent in onCreate; being lateinit, any access before that throws.
     */
    lateinit var useState: UseState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        useState = intent.getUseStateExtra()

        checkWalkthrough()
    }

    /**
     * On success the session token and sharing settings are saved, then the profile check runs. On
     * failure only a toast is shown and the activity stays open with no retry.
     */
    private fun logIn() {
        scheduleIOUI(Interactors.api.client.loginWithDevice(authDataDevice =
                AuthDataDevice(SDKInternal.deviceId,
                        Interactors.preferences.the8CloudSdkInfo.hostAppId, Interactors.preferences.pushToken))).subscribe(Consumer { signInResult ->
                            Interactors.preferences.token = signInResult.token
                            Interactors.preferences.charityEnabled = signInResult.charityEnabled
                            Interactors.preferences.paymentsSharePayforwardUrl = signInResult.paymentsSharePayforwardUrl
                            Interactors.preferences.paymentsSharePayforwardWording = signInResult.paymentsSharePayforwardWording
                            Interactors.preferences.paymentsSharePayoutUrl = signInResult.paymentsSharePayoutUrl
                            Interactors.preferences.paymentsSharePayoutWording = signInResult.paymentsSharePayoutWording
                            requestUserInfo()
                        }, Consumer {
                            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show()
                        })
    }

    /**
     * The profile contents are ignored; a successful response only confirms the token. Restarting
     * with an empty token sends the new instance down the logIn path.
     */
    private fun requestUserInfo() {
        scheduleIOUI(Interactors.api.client.getMyProfile()).subscribe(
                Consumer {
                    proceedToNextScreen()
                }, Consumer { error ->
            val code = NetworkUtils.getNetworkError(error)
            // Invalid session: drop the token and restart to log in again
            if (code == 401 || code == 404 || code == 499) {
                Interactors.preferences.token = ""
                startActivity(intent)
                finish()
            } else {
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * The walkthrough's result comes back in onActivityResult under REQUEST_WALKTHROUGH.
     */
    private fun checkWalkthrough() {
        if (Interactors.onboardingPreferences.isWalkthroughPassed()) {
            walkThroughPassed()
        } else {
            startActivityForResult(AWalkthrough.newIntent(this), REQUEST_WALKTHROUGH)
        }
    }

    /**
     * An empty token means no session yet, so the device logs in; otherwise the stored token is
     * checked through the profile request.
     */
    private fun walkThroughPassed() {
        if (Interactors.preferences.token.isEmpty()) {
            logIn()
        } else {
            requestUserInfo()
        }
    }

    /**
     * A non-empty noPost wins over the offer id, and the sponsor tree is the default. For example,
     * offer id 42 with no noPost fetches that offer, while offer id 0 with no noPost opens the
     * plain sponsor tree.
     */
    private fun proceedToNextScreen() {
        if (!isFinishing)
            hideProgress()
        val offerId = intent.getLongExtra(KEY_OFFER_ID, 0L)
        val noPost = intent.getStringExtra(KEY_NO_POST)
        when {
            noPost.isNullOrEmpty().not() -> {
                startActivity(ASponsorTree.newInstance(this, useState, noPost = noPost))
            }
            offerId != 0L -> {
                // The offer loads asynchronously and finish() below runs at once. A failed fetch
                // opens no screen and shows an error toast.
                scheduleIOUI(Interactors.api.client.getIncomingOfferByCampaignId(offerId)).subscribe(Consumer {
                    startActivity(AOfferDetails.newInstance(this, useState, it, SponsorHubEvents.ShowOfferDetails.SOURCE_NATIVE))
                }, Consumer {
                    Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show()
                })
            }
            else -> {
                startActivity(ASponsorTree.newInstance(this, useState))
            }
        }

        // Runs for all three branches, so this activity never stays in the back stack after
        // routing.
        finish()
    }

    /**
     * The progress indicator stays up until initUser calls back; the callback marks the
     * walkthrough passed so later launches skip it.
     */
    private fun activateSDK() {
        showProgress()
        SDKInternal.initUser(applicationContext, {
            hideProgress()

            Interactors.onboardingPreferences.setWalkthroughPassed(true)

            proceedToNextScreen()
        })
    }

    /**
     * With RESULT_OK, the walkthrough result starts SDK activation and the charity result marks
     * the walkthrough passed and routes on. An OK GDPR result or an unknown code does nothing. Any
     * other result backs out, except a GDPR result, which is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_WALKTHROUGH -> {
                    activateSDK()
                }
                REQUEST_CHARITY -> {
                    Interactors.onboardingPreferences.setWalkthroughPassed(true)

                    proceedToNextScreen()
                }
            }
        } else if (requestCode != REQUEST_GDPR) {
            onBackPressed()
        }
    }
}
