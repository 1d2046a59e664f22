package com.selvatec.android

import android.content.Intent
import com.selvatec.android.app.Interactors
import com.selvatec.android.sdk.The8CloudSdk
import com.selvatec.android.ui.activities.StartActivity
import com.selvatec.android.ui.sponsorHub.offerList.ASponsorTree
import com.selvatec.android.ui.sponsorHub.onboarding.AWalkthrough
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import timber.log.Timber
import java.io.IOException

class FacadeTest : SdkTest() {

    @Test
    fun initialiseAndLogIn() {
        initSdk()

        assertTrue(The8CloudSdk.isSdkReady())
        assertTrue(The8CloudSdk.isSdkEnabled())
        assertEquals(backend.lastToken, Interactors.preferences.token)
        // A caught error without a message is logged, not thrown back at its caller.
        Timber.e(IOException(), null)
    }

    @Test
    fun failedLogInLeavesTheSdkNotReady() {
        initSdk(sdkInfo().apply { customAPI = backend.rootUrl + "missing/" })

        assertFalse(The8CloudSdk.isSdkReady())
        assertFalse(The8CloudSdk.isSdkEnabled())
    }

    @Test
    fun openSponsorsHub() {
        initSdk()

        // First use: the walkthrough comes first.
        The8CloudSdk.openSponsorsHub(app, Intent.FLAG_ACTIVITY_NEW_TASK)
        launch(StartActivity::class.java, nextStarted(StartActivity::class.java))
        nextStarted(AWalkthrough::class.java)

        // With the walkthrough passed and a token held, the hub opens and shows the backend's offers.
        Interactors.onboardingPreferences.setWalkthroughPassed(true)
        The8CloudSdk.openSponsorsHub(app, Intent.FLAG_ACTIVITY_NEW_TASK)
        launch(StartActivity::class.java, nextStarted(StartActivity::class.java))
        val hub = launch(ASponsorTree::class.java, nextStarted(ASponsorTree::class.java)).get()
        waitFor { "Share our autumn latte" in texts(hub) }
    }
}
