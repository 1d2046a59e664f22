/*
 * Base for personal-info screens: each subclass supplies save, and every resume posts the screen
 * title, resolved from titleId, on RxBus.
 */
package com.selvatec.android.ui.sponsorHub.personalInfo

import com.selvatec.android.app.Interactors
import com.selvatec.android.events.RxBus
import com.selvatec.android.events.SponsorHubEvents
import com.selvatec.android.ui.activities.BaseFragment
import com.selvatec.android.ui.sponsorHub.data.SHInfoManager

abstract class PersonalInfoFragment(var titleId: Int) : BaseFragment() {

    internal abstract fun save(): Boolean

    override fun onResume() {
        super.onResume()
        // activity!! requires the fragment to be attached when it resumes.
        RxBus.post(SponsorHubEvents.PersonalInfoFragmentCreated(activity!!.getString(titleId)))
    }

    /**
     * Read from Interactors on each access rather than stored in the fragment.
     */
    val infoManager: SHInfoManager
        get() = Interactors.shInfoManager
}
