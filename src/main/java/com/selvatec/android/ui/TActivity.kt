/*
 * Base activity that records whether it is resumed in an AtomicBoolean and uses that flag to gate
 * showing and dismissing progress and alert dialogs. Dialogs go through showDialogFragment, which
 * uses the dialog's class name as its tag so a second one of the same class is not stacked.
 * Subscriptions passed to registerSubscription are cleared, and the bus subscriber unsubscribed,
 * in onDestroy. The navigation callbacks forward to fragment transactions, startActivity and
 * onBackPressed.
 */
package com.selvatec.android.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import com.the8app.sdk.R
import com.selvatec.android.events.RxBusSubscriber
import com.selvatec.android.sdk.internal.wording
import com.selvatec.android.ui.activities.NavigationRequestListener
import com.selvatec.android.ui.dialogs.AlertDialog
import com.selvatec.android.ui.dialogs.BaseDialogFragment
import com.selvatec.android.ui.dialogs.ProgressDialog
import com.selvatec.android.ui.sponsorHub.AAlert
import com.selvatec.android.utils.FragmentUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.atomic.AtomicBoolean

import timber.log.Timber

import tt.uc.tests.TestableActivity

open class TActivity : TestableActivity(), NavigationRequestListener {


    companion object {
        /**
         * Container id used by replaceAnkoFragment and as the default placement of showFragment.
         */
        const val FRAGMENT_FRAME_ID = 555
        const val PERFORM_MERGE_REQUEST = 19999

        const val CLOSE_ACTIVITY_ON_RESULT = 999

    }

    private var alertDialog: AlertDialog? = null

    protected var progressDialog: ProgressDialog? = null

    var rxBusSubscriber = RxBusSubscriber()

     var subs = CompositeDisposable()
     // Renamed getter avoids clashing with Activity.isResumed()
     @get:JvmName("isResumed_2")
     var isResumed = AtomicBoolean(false)

    /**
     * Subscriptions added here live until onDestroy clears the whole set.
     */
    fun registerSubscription(subscription: Disposable) {
        subs.add(subscription)
    }

    /**
     * Disposes the subscription directly but leaves it in subs if it was registered there.
     */
    fun unsubscribeFrom(subscription: Disposable?) {
        if (subscription != null && !subscription.isDisposed) subscription.dispose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag("Navigation").v("${javaClass.simpleName} created!")
    }

    override fun onResume() {
        super.onResume()
        isResumed.set(true)
        Timber.tag("Navigation").v("${javaClass.simpleName} OnResume")
    }

    protected override fun onPause() {
        super.onPause()
        // Both dialogs are dismissed before the resumed flag is cleared, because hideProgress and
        // closeAlert return early once it is false.
        hideProgress()
        closeAlert()
        isResumed.set(false)
        Timber.tag("Navigation").v("${javaClass.simpleName} OnPause")
    }

    override fun onDestroy() {
        // CompositeDisposable.clear disposes every held subscription and keeps the container
        // usable.
        subs.clear()
        rxBusSubscriber.unsubscribe()
        super.onDestroy()
        Timber.tag("Navigation").v("${javaClass.simpleName} OnDestroy")
    }


    fun internetConnectionError() {
        Toast.makeText(this, R.string.internet_connection_error, Toast.LENGTH_LONG).show()
    }

    fun replaceAnkoFragment(fragment: Fragment) {
        FragmentUtils.commitFragment(supportFragmentManager, FRAGMENT_FRAME_ID, fragment, false)
    }

    override fun onAddFragment(fragment: Fragment, addToBackStack: Boolean) {
        FragmentUtils.addFragment(supportFragmentManager, R.id.parent, fragment, addToBackStack)
    }

    fun showFragment(fragment: Fragment, idPlacement: Int = FRAGMENT_FRAME_ID) {
        // commitAllowingStateLoss does not throw after the state is saved, but that change can be
        // lost if the activity is later restored.
        supportFragmentManager.beginTransaction().replace(idPlacement, fragment).commitAllowingStateLoss()
    }

    override fun onStartActivity(intent: Intent) {
        startActivity(intent)
    }

    override fun onGoBack() {
        onBackPressed()
    }

    override fun showDialogFragment(dialogFragment: BaseDialogFragment) {
        if (!isFinishing) {
            // Skips the call when a fragment with this class name is already attached, so repeated
            // calls show one dialog of each class.
            if (supportFragmentManager.findFragmentByTag(dialogFragment.javaClass.simpleName) == null) {
                try {
                    // Any exception from show is printed and swallowed, so the caller gets no
                    // signal that nothing appeared.
                    dialogFragment.show(supportFragmentManager, dialogFragment.javaClass.simpleName)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    fun showProgress(msg: String) {
        // Returns only when the activity is not resumed and no progress dialog is visible. A
        // paused activity with a visible dialog still replaces it.
        if (!isResumed.get() && progressDialog?.isVisible != true) return
        hideProgress()
        progressDialog = ProgressDialog().apply {
            setTitle(this@TActivity.getString(R.string.please_wait))
            setMessage(msg)
            showDialogFragment(this)
        }
    }

    fun showProgress() {
        // The default message is the same text as the title.
        return showProgress(R.string.please_wait)
    }

    fun showProgress(msgId: Int) {
        showProgress(getString(msgId))
    }

    fun showError(@StringRes message: Int, listener: (() -> Unit)?) {
        showError(getString(message), listener)
    }

    fun showError(message: String, listener: (() -> Unit)?) {
        try {
            // Same gate as showProgress, applied to the alert dialog.
            if (!isResumed.get() && alertDialog?.isVisible != true) return
            closeAlert()
            alertDialog = AlertDialog().apply {
                alertMessage = message
                alertTitle = this@TActivity.getString(R.string.native_dialog_error_caption)
                alertIconId = android.R.drawable.ic_dialog_alert
                // Without a listener the positive button gets no click handler from here.
                if (listener != null) onPositiveButtonClickListener = object : AlertDialog.OnPositiveButtonClickListener {
                    override fun onPositiveBtnClick(dialog: DialogInterface, which: Int) {
                        listener.invoke()
                    }
                }
                showDialogFragment(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showWarning(message: String) {
        try {
            // Unlike showError, the warning sets no title or icon and hides the negative button.
            // Exceptions are swallowed silently.
            if (!isResumed.get() && alertDialog?.isVisible != true) return
            closeAlert()
            alertDialog = AlertDialog().apply {
                alertMessage = message
                showNegativeBtn(false)
                showDialogFragment(this)
            }
        } catch (e: Exception) {
        }
    }

    open fun hideProgress() {
        try {
            // While paused nothing is dismissed, so a dialog shown during that time stays up until
            // the next call after resume.
            if (!isResumed.get()) return
            if (progressDialog?.isAdded == true) progressDialog?.dismiss()
            // The removal runs now, so a dialog shown next under the same tag is not dropped.
            supportFragmentManager.executePendingTransactions()
        } catch (e: Exception) {
        }

    }

    private fun closeAlert() {
        try {
            if (!isResumed.get()) return
            if (alertDialog?.isAdded == true) alertDialog?.dismiss()
            // Runs the dismissal now, for the same reason as in hideProgress.
            supportFragmentManager.executePendingTransactions()
        } catch (e: Exception) {
        }
    }

    fun showAlreadyDoneDialog(action: String) {
        // The message is the text from wording for key W_SPDON, with a default text whose %s takes
        // action. The result of AAlert.newInstance is passed to startActivity.
        AAlert.newInstance(this, AAlert.AlertInfo(true, "Oops!", String.format(wording("W_SPDON", "It seems like you've already %s this sponsorship"), action),
                getString(R.string.got_it))).apply { startActivity(this) }
    }

}
