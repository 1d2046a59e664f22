/*
 * Runs the SDK end to end against a local backend and walks its screens by hand, since nothing
 * else starts activities or advances the main looper here. Each started intent is taken from the
 * application's shadow and its activity is built and set up directly. Results are carried back to
 * the screen that asked for them through the callers map. Every wait goes through runUntil, which
 * idles the main looper between checks.
 */
package com.selvatec.android.example

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selvatec.android.backend.BackendStandIn
import com.selvatec.android.sdk.The8CloudSdk
import com.selvatec.android.sdk.The8CloudSdkInfo
import com.selvatec.android.sdk.The8CloudSdkStateChangeListener
import com.selvatec.android.ui.sponsorHub.offerList.ASponsorTree
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host app's part, run under Robolectric: start the backend stand-in on this machine, initialise the SDK
 * against it, wait for its state, open the sponsor hub, then follow the screens it opens, printing what each
 * shows, and tap through the walkthrough as a first-time user would, until the hub shows.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {

    @Test
    fun run() {
        val backend = BackendStandIn().start()
        val app = RuntimeEnvironment.getApplication()
        val info = The8CloudSdkInfo().apply {
            hostAppId = "example-host"
            hostAppName = "Example host"
            customAPI = backend.baseUrl
        }
        // Set by the listener. runUntil polls it, so the wait ends at the first state change or
        // after runUntil's default 10 seconds, and the println reports the state either way.
        var stateChanged = false
        The8CloudSdk.initSdk(app, info, object : The8CloudSdkStateChangeListener {
            override fun onThe8AppSdkStateChanged() {
                stateChanged = true
            }
        })
        runUntil { stateChanged }
        println("SDK ready: ${The8CloudSdk.isSdkReady()}, enabled: ${The8CloudSdk.isSdkEnabled()}")

        // The application context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        The8CloudSdk.openSponsorsHub(app, Intent.FLAG_ACTIVITY_NEW_TASK)
        // Maps an intent that a screen started for a result to that screen and its request code,
        // so the result can be handed back when the started screen finishes.
        val callers = HashMap<Intent, Pair<Activity, Int>>()
        while (true) {
            var intent: Intent? = null
            runUntil { intent = shadowOf(app).nextStartedActivity; intent != null }
            // setup() takes the activity through create, start, post-create, resume and visible,
            // using the class named in the intent's component.
            val screen = Robolectric.buildActivity(Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
            // Only the first activity that this screen started for a result during setup is
            // recorded.
            shadowOf(screen).nextStartedActivityForResult?.let { callers[it.intent] = screen to it.requestCode }
            // The condition is never true, so this always idles for the full 2 seconds and lets
            // loading from the backend settle before the texts are read.
            runUntil(2000) { false }
            println("== ${screen.javaClass.simpleName}: ${texts(screen.window.decorView)}")
            if (screen is ASponsorTree) break
            // The walkthrough waits for its user: NEXT through the pages, then LET'S GO.
            while (!screen.isFinishing && tap(screen.window.decorView, "NEXT", "LET'S GO")) runUntil(200) { false }
            // Removing the entry means each caller is answered at most once.
            val caller = callers.remove(intent)
            if (screen.isFinishing && caller != null) {
                // Delivers the finished screen's result code and data to the caller's
                // onActivityResult.
                shadowOf(caller.first).receiveResult(intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
            }
        }
        backend.shutdown()
    }

    /**
     * The condition is checked before the first idle, so a condition that is already true returns
     * at once. On timeout it returns silently, and the caller cannot tell a timeout from success.
     */
    private fun runUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Walks depth-first in child order and skips a whole subtree that is INVISIBLE or GONE.
     * Buttons are TextViews, so their labels are included; blank texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Clicks the first visible TextView, depth-first, whose upper-cased text equals one of the
     * labels, so "Next" matches "NEXT". any() stops at that hit, so a call clicks at most once; it
     * returns true whatever performClick returns.
     */
    private fun tap(view: View, vararg labels: String): Boolean = when {
        view.visibility != View.VISIBLE -> false
        view is TextView && view.text.toString().uppercase() in labels -> view.performClick().let { true }
        view is ViewGroup -> (0 until view.childCount).any { tap(view.getChildAt(it), *labels) }
        else -> false
    }
}
