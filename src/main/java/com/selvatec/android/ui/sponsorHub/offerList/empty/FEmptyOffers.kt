/*
 * Base fragment for empty offer lists. It inflates a shared layout and binds the header and
 * description views, which subclasses fill after calling super.onViewCreated. A second description
 * is hidden unless a stored preference allows it. On every resume it asks shInfoManager for the
 * connected social networks and shows or hides a prompt to connect one, and the connect link opens
 * the social info screen.
 */
package com.selvatec.android.ui.sponsorHub.offerList.empty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.hide
import com.selvatec.android.sdk.internal.SDKInternal
import com.selvatec.android.ui.sponsorHub.settings.socialInfo.SocialInfoActivity
import com.selvatec.android.ui.widgets.TypefaceTextView

internal abstract class FEmptyOffers : Fragment() {

    /**
     * These lateinit views are bound in onViewCreated, so reading them before that point throws.
     */
    internal lateinit var vShEmptyViewHeader: TypefaceTextView
    internal lateinit var vShEmptyViewDescription: TypefaceTextView
    internal lateinit var vShEmptyViewNoSocial: LinearLayout
    internal lateinit var vShEmptyViewConnectSocial: TypefaceTextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with a null parent, so the root's layout params are not resolved
        // against the container.
        return inflater.inflate(R.layout.fr_sh_empty_view, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vShEmptyViewHeader = view.findViewById(R.id.v_sh_empty_view_header)
        vShEmptyViewDescription = view.findViewById(R.id.v_sh_empty_view_description)
        val shEmptyViewDescription2: TypefaceTextView = view.findViewById(R.id.v_sh_empty_view_description2)
        // The second description shows only when showHowItWorks is true and is hidden otherwise.
        if (!Interactors.preferences.the8CloudSdkInfo.showHowItWorks) {
            shEmptyViewDescription2.hide()
        }

        vShEmptyViewNoSocial = view.findViewById(R.id.v_sh_empty_view_no_social)
        vShEmptyViewConnectSocial = view.findViewById(R.id.v_sh_empty_view_connect_social)
        vShEmptyViewConnectSocial.setOnClickListener {
            startActivity(SocialInfoActivity.newIntent(activity!!))
        }

    }

    override fun onResume() {
        super.onResume()

        // The network query runs again on each resume, so returning from the social info screen
        // refreshes the prompt.
        initSocialConnection()
    }

    private fun initSocialConnection() {
        // Errors are swallowed, which leaves the prompt's visibility as it was.
        Interactors.shInfoManager.getConnectedNetworks()
            .subscribe(
                { data ->
                    if (isResumed) {
                        // The callback may arrive after the fragment pauses, so the isResumed
                        // check skips the update. For example, zero accounts shows the prompt, one
                        // account with isTriller true also shows it, and two accounts hide it.
                        if (data.accounts.isEmpty()) {
                            vShEmptyViewNoSocial.visibility = View.VISIBLE
                        } else if (data.accounts.size == 1 && SDKInternal.isTriller()) {
                            vShEmptyViewNoSocial.visibility = View.VISIBLE
                        } else {
                            vShEmptyViewNoSocial.visibility = View.GONE
                        }
                    }
                },
                {
                })
    }
}
