/*
 * Base activity that gives subclasses shared lifecycle handling, fragment navigation and progress,
 * error and warning dialogs. The visibility flag is set in onResume and cleared in onPause, and it
 * decides whether dialogs may be shown or dismissed. Dialogs are shown through showDialogFragment,
 * which tags each one by its class name so that only one of each class is shown at a time.
 * Disposables passed to registerSubscription, together with the bus subscriber, are released in
 * onDestroy. Each onResume compares the notification permission with a value held in the companion
 * and shared by all instances, and tracks an event only when that value has changed.
 */
package com.selvatec.android.ui.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.the8app.sdk.R
import com.selvatec.android.events.RxBusSubscriber
import com.selvatec.android.events.SDKEventUtil
import com.selvatec.android.extension.hide
import com.selvatec.android.extension.show
import com.selvatec.android.sdk.internal.wording
import com.selvatec.android.ui.dialogs.AlertDialog
import com.selvatec.android.ui.dialogs.BaseDialogFragment
import com.selvatec.android.ui.dialogs.ProgressDialog
import com.selvatec.android.ui.sponsorHub.AAlert
import com.selvatec.android.utils.FragmentUtils
import com.selvatec.android.utils.PermissionUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.atomic.AtomicBoolean

import timber.log.Timber

open class BaseActivity : AppCompatActivity(), NavigationRequestListener {

    companion object {
        const val CLOSE_ACTIVITY_ON_RESULT = 999
        const val PERFORM_MERGE_REQUEST = 19999

        const val FRAGMENT_FRAME_ID = 555

        //static Notifications status in order to track changes
        const val NOTIFICATIONS_UNKNOWN = 0
        const val NOTIFICATIONS_ON = 1
        const val NOTIFICATIONS_OFF = 2
        /**
         * Shared by every instance of every subclass because it lives in the companion object. It
         * starts as UNKNOWN, so the first check only records the current state and tracks no
         * event.
         */
        var notificationsEnabled = NOTIFICATIONS_UNKNOWN
    }

    private var alertDialog: AlertDialog? = null
    protected var progressDialog: ProgressDialog? = null
    protected var vDialogLayout: View? = null

    /**
     * True only between onResume and onPause. The show methods need it, or an already visible
     * dialog, before they show anything. hideProgress and closeAlert act only while it is true.
     */
    var isActivityVisible = AtomicBoolean(false)

    protected var rxBusSubscriber = RxBusSubscriber()

    /**
     * Holds disposables from registerSubscription until onDestroy, where clear() disposes them
     * all.
     */
    private val subs = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Timber.tag("Navigation").v("${javaClass.simpleName} created!")
    }

    override fun onResume() {
        super.onResume()

        isActivityVisible.set(true)
        Timber.tag("Navigation").v("${javaClass.simpleName} OnResume")

        checkNotificationsEnabled()
    }

    override fun onPause() {
        super.onPause()

        // These run before the flag is cleared because both check isActivityVisible. Clearing the
        // flag first would leave the dialogs open.
        hideProgress()
        closeAlert()
        isActivityVisible.set(false)
        Timber.tag("Navigation").v("${javaClass.simpleName} OnPause")
    }

    fun registerSubscription(subscription: Disposable) {
        subs.add(subscription)
    }

    override fun onDestroy() {
        subs.clear()
        rxBusSubscriber.unsubscribe()
        super.onDestroy()
        Timber.tag("Navigation").v("${javaClass.simpleName} OnDestroy")
    }

    fun replaceAnkoFragment(fragment: Fragment) {
        FragmentUtils.commitFragment(
            supportFragmentManager,
            FRAGMENT_FRAME_ID,
            fragment,
            false
        )
    }

    /**
     * Adds into R.id.parent, while the other helpers default to FRAGMENT_FRAME_ID.
     */
    override fun onAddFragment(fragment: Fragment, addToBackStack: Boolean) {
        com.selvatec.android.utils.FragmentUtils.addFragment(
            this.supportFragmentManager, R.id.parent, fragment, addToBackStack
        )
    }

    fun showFragment(fragment: Fragment, idPlacement: Int = FRAGMENT_FRAME_ID) {
        // commitAllowingStateLoss lets this run even after state is saved, but the change can be
        // lost if the activity is restored.
        supportFragmentManager.beginTransaction().replace(idPlacement, fragment).commitAllowingStateLoss()
    }

    /**
     * Returns true only when a fragment was found in the container and its removal was committed,
     * so a caller can fall back when it gets false.
     */
    open fun closeFragment(idPlacement: Int = FRAGMENT_FRAME_ID): Boolean {
        val fragmentById = supportFragmentManager.findFragmentById(idPlacement)
        if (fragmentById != null) {
            supportFragmentManager.beginTransaction().remove(fragmentById).commitAllowingStateLoss()
        }
        return fragmentById != null
    }

    override fun onStartActivity(intent: Intent) {
        startActivity(intent)
    }

    override fun onGoBack() {
        onBackPressed()
    }

    /**
     * Nothing happens while the activity is finishing. If a fragment with the same class-name tag
     * already exists, the new dialog is skipped. Exceptions from show are printed and not
     * rethrown.
     */
    override fun showDialogFragment(dialogFragment: BaseDialogFragment) {
        if (!isFinishing) {
            val dialogOnTop = supportFragmentManager.findFragmentByTag(dialogFragment.javaClass.simpleName)
            if (dialogOnTop == null) {
                try {
                    @Suppress("DEPRECATION")
                    dialogFragment.show(supportFragmentManager, dialogFragment.javaClass.simpleName)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun showProgress(msg: String) {
        // When a subclass sets vDialogLayout, progress is shown inline in that layout instead of
        // as a dialog, and the visibility flag is not checked.
        if (vDialogLayout != null) {
            // Title and message views of the inline progress layout use fixed ids
            val vTitle = vDialogLayout!!.findViewById(1234) as TextView
            val vMsg = vDialogLayout!!.findViewById(1235) as TextView
            vTitle.text = getString(R.string.please_wait)
            vMsg.text = msg
            vDialogLayout!!.show()
        } else {
            // A paused activity with no visible progress dialog shows nothing. The message is
            // dropped, not queued.
            val shouldDisplay: Boolean = isActivityVisible.get() || progressDialog?.isVisible == true
            if (shouldDisplay) {
                // The old dialog has to go first: showDialogFragment skips a dialog whose tag is
                // still present, so a new ProgressDialog would be ignored.
                hideProgress()

                progressDialog = ProgressDialog()
                val title = getString(R.string.please_wait)
                progressDialog!!.setTitle(title)
                progressDialog!!.setMessage(msg)
                showDialogFragment(progressDialog!!)
            }
        }
    }

    fun showProgress() {
        showProgress(R.string.please_wait)
    }

    fun showProgress(msgId: Int) {
        val msg = getString(msgId)
        showProgress(msg)
    }

    fun showError(@StringRes message: Int, listener: (() -> Unit)?) {
        showError(getString(message), listener)
    }

    fun showError(message: String, listener: (() -> Unit)?) {
        try {
            // Uses the same gating as showProgress. The listener is attached to the positive
            // button only when it is not null.
            val shouldDisplay: Boolean = isActivityVisible.get() || alertDialog?.isVisible == true
            if (shouldDisplay) {
                closeAlert()

                alertDialog = AlertDialog()
                alertDialog!!.alertMessage = message
                alertDialog!!.alertTitle = getString(R.string.native_dialog_error_caption)
                alertDialog!!.alertIconId = android.R.drawable.ic_dialog_alert
                if (listener != null) {
                    alertDialog!!.setOnPositiveButtonClickListener(object :
                        AlertDialog.OnPositiveButtonClickListener {
                        override fun onPositiveBtnClick(dialog: DialogInterface, which: Int) {
                            listener.invoke()
                        }
                    })
                }
                showDialogFragment(alertDialog!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun showWarning(message: String) {
        try {
            val shouldDisplay: Boolean = isActivityVisible.get() || alertDialog?.isVisible == true
            if (shouldDisplay) {
                closeAlert()

                alertDialog = AlertDialog()
                alertDialog!!.alertMessage = message
                // Unlike showError, no title or icon is set and the negative button is hidden. Any
                // exception is swallowed without output.
                alertDialog!!.showNegativeBtn(false)
                showDialogFragment(alertDialog!!)
            }
        } catch (e: Exception) {
        }

    }

    open fun hideProgress() {
        try {
            if (vDialogLayout != null) {
                vDialogLayout!!.hide()
            } else {
                // Dismisses only a dialog that is attached and only while visible. After onPause,
                // a progress dialog stays in the fragment manager until it is next replaced or
                // dismissed.
                if (isActivityVisible.get() && progressDialog != null && progressDialog!!.isAdded) {
                    progressDialog!!.dismiss()
                    // The removal runs now, so a dialog shown next under the same tag is not dropped.
                    supportFragmentManager.executePendingTransactions()
                }
            }
        } catch (e: Exception) {
        }

    }

    private fun closeAlert() {
        try {
            if (isActivityVisible.get() && alertDialog != null && alertDialog!!.isAdded) {
                alertDialog!!.dismiss()
                // Runs the removal right away so that a following showError or showWarning does
                // not find the old tag and skip its dialog.
                supportFragmentManager.executePendingTransactions()
            }
        } catch (e: Exception) {
        }

    }

    fun internetConnectionError() {
        Toast.makeText(this, R.string.internet_connection_error, Toast.LENGTH_LONG).show()
    }

    fun showAlreadyDoneDialog(action: String) {
        // The text returned for W_SPDON is used as a format string, with action put in place of
        // %s. For example, "shared" gives "...already shared this sponsorship" when the fallback
        // text is used.
        val msg = String.format(wording("W_SPDON", "It seems like you've already %s this sponsorship"), action)
        val button = getString(R.string.got_it)
        startActivity(AAlert.newInstance(this, AAlert.AlertInfo(true, "Oops!", msg, button)))
    }

    fun checkNotificationsEnabled() {
        // Example: stored ON and now OFF gives trackNotificationsOff, and the stored value becomes
        // OFF. Stored UNKNOWN tracks nothing. An unchanged state tracks nothing.
        val currentEnabledOrDisabled = if (PermissionUtils.isNotificationsEnabled(this)) NOTIFICATIONS_ON else NOTIFICATIONS_OFF
        if (notificationsEnabled != NOTIFICATIONS_UNKNOWN && notificationsEnabled != currentEnabledOrDisabled) {
            if (currentEnabledOrDisabled == NOTIFICATIONS_ON) {
                SDKEventUtil.trackNotificationsOn()
            } else {
                SDKEventUtil.trackNotificationsOff()
            }
        }
        notificationsEnabled = currentEnabledOrDisabled
    }
}
