/*
 * Base fragment that sends back navigation, dialogs and activity launches to its host activity,
 * and logs each lifecycle step under the "Navigation" tag. The host must implement
 * NavigationRequestListener. The listener is bound in onAttach and cleared in onDetach, so goBack,
 * showDialog, startActivity and showProgress throw on the !! unless the fragment is attached.
 * Subscriptions passed to registerSubscription are cleared in onDestroy, the bus subscriber is
 * unsubscribed in onDetach, and a progress dialog from showProgress is dismissed in onPause.
 */
package com.selvatec.android.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.the8app.sdk.R
import com.selvatec.android.events.RxBusSubscriber
import com.selvatec.android.ui.dialogs.BaseDialogFragment
import com.selvatec.android.ui.dialogs.ProgressDialog

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import timber.log.Timber

open class BaseFragment : Fragment() {

    /**
     * clear() in onDestroy disposes every held subscription but leaves the container open for
     * later adds.
     */
    var subs = CompositeDisposable()

    /**
     * Only the latest dialog from showProgress is kept; hideProgress dismisses it only while it is
     * still added.
     */
    private var progressDialog: ProgressDialog? = null
    protected var rxBusSubscriber = RxBusSubscriber()

    private var navigationRequestListener: NavigationRequestListener? = null

    /**
     * A failed cast is rethrown with both class names, so a host that lacks the interface fails at
     * attach time rather than on its first navigation call.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        setHasOptionsMenu(true)

        Timber.tag("Navigation").v("%s was attached", javaClass.simpleName)

        try {
            navigationRequestListener = activity as NavigationRequestListener
        } catch (e: ClassCastException) {
            throw RuntimeException(activity.javaClass.simpleName + " must implement " + NavigationRequestListener::class.java.simpleName)
        }
    }

    /**
     * The bus is unsubscribed before super.onDetach(), and the listener is nulled afterwards so
     * the detached fragment keeps no reference to the activity.
     */
    override fun onDetach() {
        rxBusSubscriber.unsubscribe()
        super.onDetach()

        Timber.tag("Navigation").v(javaClass.simpleName + " detached")

        navigationRequestListener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag("Navigation").v(javaClass.simpleName + " OnCreate")
    }

    override fun onResume() {
        super.onResume()

        Timber.tag("Navigation").v(javaClass.simpleName + " OnResume " + isVisible + " " + isInLayout + " " + isHidden)
    }

    /**
     * The progress dialog is hidden before super.onPause() so it does not stay on screen over a
     * paused fragment.
     */
    override fun onPause() {
        hideProgress()
        super.onPause()

        Timber.tag("Navigation").v(javaClass.simpleName + " OnPause")

    }

    override fun onDestroy() {
        subs.clear()
        super.onDestroy()

        Timber.tag("Navigation").v(javaClass.simpleName + " OnDestroy")
    }

    fun registerSubscription(subscription: Disposable) {
        subs.add(subscription)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.tag("Navigation").v(javaClass.simpleName + " OnViewCreated")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag("Navigation").v(javaClass.simpleName + " OnActivityCreated")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.tag("Navigation").v(javaClass.simpleName + " OnDestroyView")
    }

    /**
     * The keyboard is hidden for the current root view first; a null view is skipped. The host
     * then handles the back step.
     */
    open fun goBack() {
        hideKeyboard(view)
        navigationRequestListener!!.onGoBack()
    }

    fun showDialog(dialogFragment: BaseDialogFragment) {
        navigationRequestListener!!.showDialogFragment(dialogFragment)
    }

    /**
     * Launches go through the host's onStartActivity instead of the fragment's own start; this
     * override does not cover startActivityForResult.
     */
    override fun startActivity(intent: Intent) {
        navigationRequestListener!!.onStartActivity(intent)
    }

    /**
     * Does nothing when the view or the activity is null; the keyboard is closed using the given
     * view's window token.
     */
    open fun hideKeyboard(view: View?) {
        if (view != null && activity != null) {
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Unlike hideKeyboard, only the view is checked, so activity!! throws if the fragment is
     * detached.
     */
    fun showKeyboard(view: View?) {
        if (view != null) {
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * The toast is skipped when no activity is attached, for example when a network callback
     * arrives after detach.
     */
    fun internetConnectionError() {
        if (activity != null)
            Toast.makeText(activity, R.string.internet_connection_error, Toast.LENGTH_LONG).show()
    }

    protected fun showToast(stringId: Int) {
        Toast.makeText(activity, stringId, Toast.LENGTH_SHORT).show()
    }

    protected fun showToast(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The early return happens only when the fragment is both not added and not visible. Any
     * earlier dialog is hidden first, so at most one ProgressDialog is tracked. The title is
     * always please_wait and the message comes from msgId.
     */
    protected fun showProgress(msgId: Int) {
        if (!isAdded && !isVisible) return
        hideProgress()

        progressDialog = ProgressDialog().also { dialog ->
            dialog.setTitle(getString(R.string.please_wait))
            dialog.setMessage(getString(msgId))
        }
        showDialog(progressDialog!!)
    }

    /**
     * Open so subclasses can replace how the dialog is dismissed; onPause calls it on every pause.
     */
    protected open fun hideProgress() {
        progressDialog?.apply {
            if (isAdded) dismiss()
        }
    }

}
