/*
 * Shows a full-screen confirmation dialog for a donation and sends it when the user confirms. The
 * amount and receiver id travel in the fragment arguments that newInstance packs. onViewCreated
 * binds the views before readArguments writes the amount into them. onAcceptClicked checks
 * connectivity and the receiver id, then donateMoney posts the request. On success,
 * moveToGotItScreen opens the thank-you screen and finishes the host activity. The subscription
 * field is shared by two methods: donateMoney uses it to spot a request already in flight, and
 * onDestroyView disposes it.
 */
package com.selvatec.android.ui.payout.forward

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.DonateRequest
import com.selvatec.android.events.SDKEventUtil
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.ui.widgets.TypefaceTextView
import com.selvatec.android.utils.Utils
import io.reactivex.disposables.Disposable
import timber.log.Timber

class PayoutForwardFinishDialogFragment : DialogFragment() {

    lateinit var amountChosenView: TypefaceTextView
    /**
     * Null until the first donation request; kept so both the repeat-tap check and view teardown
     * can reach the in-flight request.
     */
    private var subscription: Disposable? = null

    private var amount = 0.0
    /**
     * The value -1 means no receiver was given, and onAcceptClicked then sends nothing.
     */
    private var receiverId: Long = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light)
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to the full screen width and height each time the fragment
        // starts.
        dialog?.let { it.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        amountChosenView = view.findViewById(R.id.payforward_amount)
        view.findViewById<View>(R.id.btn_pay_confirm).setOnClickListener { onAcceptClicked() }
        view.findViewById<View>(R.id.btn_pay_cancel).setOnClickListener { dismiss() }
        // Must run after amountChosenView is bound, because fillAmount writes to that lateinit
        // field.
        readArguments(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_payout_forward_finish, container)
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Back presses and outside touches cannot close the dialog, so only the cancel button or
        // the request outcome does.
        isCancelable = false
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once the view is gone, the result of a pending donation is dropped instead of touching a
        // destroyed view.
        subscription?.dispose()
    }

    fun moveToGotItScreen(receiverId: Long) {
        val context = activity ?: return
        dismiss()
        // Passes the amount field read from the arguments together with the receiver id.
        val intent = PayoutForwardGotItActivity.newIntent(context, receiverId, amount)
        context.startActivity(intent)
        // Finishing the host activity means pressing Back from the thank-you screen does not
        // return to it.
        context.finish()
    }

    fun showToastMessage(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    fun readArguments(arguments: Bundle) {
        // Missing keys fall back to 0.0 and -1.
        amount = arguments.getDouble(AMOUNT_EXTRAS, 0.0)
        receiverId = arguments.getLong(RECEIVER_ID_EXTRAS, -1)
        fillAmount(amount)
    }

    private fun fillAmount(amount: Double) {
        amountChosenView.text = getString(R.string.payout_amount, amount)
    }

    fun onAcceptClicked() {
        val context = activity ?: return
        if (Utils.isOnline(context)) {
            // With no receiver id, the tap does nothing and shows no message.
            if (receiverId != -1L) {
                donateMoney(amount, receiverId)
            }
        } else {
            showToastMessage(context.getString(R.string.error_common_no_internet_connection))
        }
    }

    private fun donateMoney(amount: Double, receiverId: Long) {
        // A repeat tap while the donation request is out sends nothing more.
        if (subscription?.isDisposed == false) return
        subscription = Interactors.api.client.donateMoney(DonateRequest(amount, receiverId))
                .scheduleIOUI()
                .subscribe({ response ->
                    SDKEventUtil.trackPayForward(amount)
                    // The response body is not read, so any successful reply leads to the
                    // thank-you screen.
                    moveToGotItScreen(receiverId)
                }) { e ->
                    try {
                        // On failure the dialog closes and the error is logged without a
                        // user-facing message; any exception thrown while doing that is caught and
                        // printed.
                        dismiss()
                        Timber.e(e, e.message)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
    }

    companion object {
        val TAG = PayoutForwardFinishDialogFragment::class.java.simpleName

        val AMOUNT_EXTRAS = "AMOUNT_EXTRAS"
        val RECEIVER_ID_EXTRAS = "RECEIVER_ID_EXTRAS"
        /**
         * For example, newInstance(5.0, 42) stores 5.0 under AMOUNT_EXTRAS and 42 under
         * RECEIVER_ID_EXTRAS, which readArguments later reads back.
         */
        fun newInstance(amount: Double, receiverId: Long): PayoutForwardFinishDialogFragment {
            val extras = Bundle().apply {
                putDouble(AMOUNT_EXTRAS, amount)
                putLong(RECEIVER_ID_EXTRAS, receiverId)
            }
            return PayoutForwardFinishDialogFragment().apply { arguments = extras }
        }
    }
}
