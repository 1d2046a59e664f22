package com.selvatec.android

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import com.selvatec.android.app.Interactors
import com.selvatec.android.backend.BackendStandIn
import com.selvatec.android.sdk.The8CloudSdk
import com.selvatec.android.sdk.The8CloudSdkInfo
import com.selvatec.android.sdk.The8CloudSdkStateChangeListener
import com.selvatec.android.ui.activities.StartActivity
import com.selvatec.android.ui.sponsorHub.offerList.ASponsorTree
import com.selvatec.android.ui.sponsorHub.data.SHInfoManager
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Base of the job tests: a fresh backend stand-in for each test, the SDK pointed at it through
 * customAPI, and helpers that let the main looper run until the SDK's background calls have come back.
 */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTest {
    lateinit var backend: BackendStandIn
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        backend = BackendStandIn().start()
        // Each test is a fresh process: no profile cached by an earlier one, nor FileProvider roots
        // (FileProvider keeps them statically, and each test has its own storage folders).
        Interactors.shInfoManager = SHInfoManager()
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun stopBackend() = backend.shutdown()

    fun sdkInfo() = The8CloudSdkInfo().apply {
        hostAppId = "host-app"
        customAPI = backend.baseUrl
    }

    /** initSdk as a host app calls it; returns once the state listener has fired. */
    fun initSdk(info: The8CloudSdkInfo = sdkInfo()) {
        var fired = false
        The8CloudSdk.initSdk(app, info, object : The8CloudSdkStateChangeListener {
            override fun onThe8AppSdkStateChanged() {
                fired = true
            }
        })
        waitFor { fired }
    }

    /** initSdk as for a returning user: the walkthrough is already passed. */
    fun logIn(info: The8CloudSdkInfo = sdkInfo()) {
        initSdk(info)
        Interactors.onboardingPreferences.setWalkthroughPassed(true)
    }

    /** Logs in with info (null: already logged in), then opens the sponsor hub as the facade does, through StartActivity. */
    fun openHub(info: The8CloudSdkInfo? = sdkInfo()): ASponsorTree {
        info?.let { logIn(it) }
        The8CloudSdk.openSponsorsHub(app, Intent.FLAG_ACTIVITY_NEW_TASK)
        launch(StartActivity::class.java, nextStarted(StartActivity::class.java))
        return launch(ASponsorTree::class.java, nextStarted(ASponsorTree::class.java)).get()
    }

    /** Runs the main looper until the condition holds (the SDK's requests run on Rx's io threads). */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            Thread.sleep(10)
        }
    }

    /** Lets pending calls come back, for checks that something did not happen. */
    fun settle(ms: Long = 500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The next activity the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Waits for the next started activity and checks its class. */
    fun nextStarted(type: Class<out Activity>): Intent {
        var intent: Intent? = null
        waitFor { intent = nextStarted(); intent != null }
        if (intent!!.component?.className != type.name)
            throw AssertionError("expected ${type.simpleName}, got ${intent!!.component?.className}")
        return intent!!
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent): ActivityController<T> =
            Robolectric.buildActivity(type, intent).setup()

    /** The texts a screen shows, in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** The dialog on top, once it shows (not the progress dialog that may show before it). */
    fun <T : Dialog> dialog(type: Class<T>): T {
        waitFor { ShadowDialog.getLatestDialog()?.let { type.isInstance(it) && it !is ProgressDialog && it.isShowing } == true }
        return type.cast(ShadowDialog.getLatestDialog())!!
    }

    /** The view and every view below it, in layout order. */
    fun views(root: View): List<View> =
            listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** The first view below root showing exactly this text, or null. */
    fun viewWithText(root: View, text: String): TextView? =
            views(root).firstOrNull { it is TextView && it.text.toString() == text } as TextView?
}
