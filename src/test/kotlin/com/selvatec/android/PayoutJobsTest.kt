package com.selvatec.android

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selvatec.android.app.Interactors
import com.selvatec.android.ui.dialogs.AlertDialog
import com.selvatec.android.ui.payout.APayPal
import com.selvatec.android.ui.payout.APayoutMain
import com.selvatec.android.ui.payout.APayoutOwn
import com.selvatec.android.ui.payout.APayoutOwnConfirm
import com.selvatec.android.ui.payout.APayoutOwnGotPaid
import com.selvatec.android.ui.payout.forward.PayoutForwardActivity
import com.selvatec.android.ui.payout.forward.PayoutForwardFinishDialogFragment
import com.selvatec.android.ui.payout.forward.PayoutForwardGotItActivity
import com.selvatec.android.ui.payout.history.APayoutHistory
import com.selvatec.android.ui.payout.history.adapter.PayoutHistoryAdapter
import com.selvatec.android.ui.payout.history.adapter.PayoutHistoryViewHolder
import com.selvatec.android.ui.sponsorHub.offerList.ASponsorTree
import com.the8app.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** What the payout tests share: the payout screen, the screens' alerts, shares. */
abstract class PayoutTest : SdkTest() {

    /** Logged in, then the payout screen as the hub's redeem button or a payout push opens it. */
    fun openPayoutMain(): ActivityController<APayoutMain> {
        initSdk()
        // On a device the screen is shown in the same step as onResume, so the balance asked for there
        // always finds it shown; Robolectric runs queued work in between, so the backend answers once
        // the screen is up.
        val main = synchronized(backend.state) { launch(APayoutMain::class.java, APayoutMain.newIntent(app)) }
        waitFor { texts(main.get()).any { it.startsWith("Your available balance: $") } }
        return main
    }

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /** The message of the alert the screen shows (null: none), closed with its OK as a user does. */
    fun alert(activity: AppCompatActivity): String? {
        settle(100)
        val dialog = activity.supportFragmentManager.findFragmentByTag("AlertDialog") as AlertDialog? ?: return null
        val message = dialog.alertMessage
        (dialog.dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(100)
        return message
    }

    /** The share the chooser offers: its text, and the size of the image it attaches (downloaded from the backend). */
    fun sharedFrom(activity: Activity): Pair<String?, Long> {
        click(activity, R.id.btn_share)
        var chooser: Intent? = null
        waitFor { chooser = nextStarted(); chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val share = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", share.type)
        // A content URI that the app picked can read: a file URI throws on Android 7 or newer.
        val image = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", image.scheme)
        val size = app.contentResolver.query(image, null, null, null, null)!!.use { it.moveToFirst(); it.getLong(it.getColumnIndex(OpenableColumns.SIZE)) }
        return share.getStringExtra(Intent.EXTRA_TEXT) to size
    }
}

class PayoutJobsTest : PayoutTest() {

    @Test
    fun balanceOnTheHubsPayoutTab() {
        backend.state.balance.addProperty("total-balance", 64.8)
        backend.state.balance.addProperty("total-donated", 7.35)
        val hub = openHub()

        hub.findViewById<TabLayout>(R.id.tabLayout).getTabAt(ASponsorTree.TAB_PAYOUT)!!.select()

        // Available, pending, earned and donated, as the backend has them.
        waitFor { "Your available balance: $64.80" in texts(hub) }
        assertTrue(texts(hub).containsAll(listOf("$15.00", "$120.00", "$7.35")))
    }

    @Test
    @Config(qualifiers = "w320dp-h1200dp") // tall enough for all four rows
    fun payoutHistory() {
        val main = openPayoutMain().get()

        click(main, R.id.pm_earned_details)
        val earned = launch(APayoutHistory::class.java, nextStarted(APayoutHistory::class.java)).get()
        waitFor { "Deposited" in texts(earned) }
        val rows = texts(earned)
        // Newest first, each event type with its label; the failed payout with its status.
        assertEquals(listOf("Paid Out", "Paid Out", "My Ads Activated", "Deposited"),
                rows.filter { it in setOf("Paid Out", "My Ads Activated", "Deposited", "Paid Forward") })
        assertTrue(rows.containsAll(listOf("#9004", "Failed", "$100.00", "#9003", "Completed", "$30.00", "$50.00", "Balance: $72.50")))
        // The failed payout's row, bound again to the completed one, shows its status as that row does.
        val list = earned.findViewById<RecyclerView>(R.id.recycler_payment_history)
        val completed = (list.findViewHolderForAdapterPosition(1) as PayoutHistoryViewHolder<*>).transactionStatusView.currentTextColor
        val reused = list.findViewHolderForAdapterPosition(0) as PayoutHistoryViewHolder<*>
        (list.adapter as PayoutHistoryAdapter).bindViewHolder(reused, 1)
        assertEquals("Completed", reused.transactionStatusView.text.toString())
        assertEquals(completed, reused.transactionStatusView.currentTextColor)

        click(main, R.id.pm_donated_details)
        val donated = launch(APayoutHistory::class.java, nextStarted(APayoutHistory::class.java)).get()
        waitFor { "Paid Forward" in texts(donated) }
        assertTrue(texts(donated).containsAll(listOf("to Green Earth", "$10.00", "#9005")))

        // No donations: the empty state.
        backend.state.historyDonated.clear()
        click(main, R.id.pm_donated_details)
        val none = launch(APayoutHistory::class.java, nextStarted(APayoutHistory::class.java)).get()
        waitFor { none.findViewById<View>(R.id.no_transactions).visibility == View.VISIBLE }
        assertTrue("Paid Forward" !in texts(none))
    }

    @Test
    fun cashOutToPayPal() {
        backend.state.payPalEmail = "jane@example.com"
        val mainScreen = openPayoutMain()
        click(mainScreen.get(), R.id.pm_pay_out)
        val ownScreen = launch(APayoutOwn::class.java, nextStarted(APayoutOwn::class.java))
        val own = ownScreen.get()
        // The whole balance to start with, less the PayPal fee (3 %).
        waitFor { text(own, R.id.subtotal) == "$42.50" && text(own, R.id.payout_pay_pal_account) == "jane@example.com" }
        assertEquals("$1.27", text(own, R.id.paypal_fee))

        type(own, R.id.text_custom_amount, "30.45")
        assertEquals("$30.45", text(own, R.id.subtotal))
        type(own, R.id.text_custom_amount, "12.5")
        assertEquals(listOf("$12.50", "$0.37", "$12.12"), listOf(text(own, R.id.subtotal), text(own, R.id.paypal_fee), text(own, R.id.total_payout)))
        click(own, R.id.btn_confirm_payment)
        val toConfirm = nextStarted(APayoutOwnConfirm::class.java)
        val confirm = launch(APayoutOwnConfirm::class.java, toConfirm).get()
        assertEquals("$12.50", text(confirm, R.id.payout_amount))
        // A double tap pays out once.
        click(confirm, R.id.btn_pay_confirm)
        click(confirm, R.id.btn_pay_confirm)
        val gotPaid = launch(APayoutOwnGotPaid::class.java, nextStarted(APayoutOwnGotPaid::class.java)).get()

        // The payout reached the backend: balance and history changed.
        assertEquals(30.0, backend.balance["total-balance"].asDouble, 0.0)
        with(backend.state.historyEarned[0]) {
            assertEquals("Withdrawal", this["type"].asString)
            assertEquals(12.5, this["amount"].asDouble, 0.0)
        }
        assertTrue(confirm.isFinishing)
        shadowOf(own).receiveResult(toConfirm, Activity.RESULT_OK, null)
        assertTrue(own.isFinishing)
        mainScreen.pause().resume()
        waitFor { "Your available balance: $30.00" in texts(mainScreen.get()) }

        assertTrue("You got paid $12.12" in texts(gotPaid))
        val (text, imageSize) = sharedFrom(gotPaid)
        assertEquals("I just got paid for posting! ${backend.rootUrl}pages/share-payout", text)
        assertTrue(imageSize > 0)
    }

    @Test
    fun setPayPalEmail() {
        initSdk()
        val own = launch(APayoutOwn::class.java, APayoutOwn.newIntent(app)).get()
        waitFor { backend.state.requestLog.any { it.endsWith("settings/paypal") } }
        settle(200)
        // No e-mail yet: only "connect" is offered.
        assertEquals(View.GONE, own.findViewById<View>(R.id.btn_confirm_payment).visibility)
        click(own, R.id.btn_connect_paypal)
        val toPayPal = nextStarted(APayPal::class.java)
        val payPal = launch(APayPal::class.java, toPayPal).get()

        type(payPal, R.id.text_email, "jane@example")
        click(payPal, R.id.btn_save)
        assertEquals("Please enter a valid e-mail address", alert(payPal))
        assertEquals(null, backend.state.payPalEmail)

        type(payPal, R.id.text_email, "jane@example.com")
        click(payPal, R.id.btn_save)
        waitFor { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(100)
        assertTrue(payPal.isFinishing)
        assertEquals("jane@example.com", backend.state.payPalEmail)
        assertEquals("jane@example.com", Interactors.preferences.getPaypalEmail())

        shadowOf(own).receiveResult(toPayPal, shadowOf(payPal).resultCode, shadowOf(payPal).resultIntent)
        assertEquals("jane@example.com", text(own, R.id.payout_pay_pal_account))
        assertEquals(View.VISIBLE, own.findViewById<View>(R.id.btn_confirm_payment).visibility)
    }

    @Test
    fun donateToACharity() {
        val main = openPayoutMain().get()
        click(main, R.id.pm_pay_forward)
        val forward = launch(PayoutForwardActivity::class.java, nextStarted(PayoutForwardActivity::class.java)).get()
        waitFor { "Charity: Green Earth Plants trees." in texts(forward) && "$42.50" in texts(forward) }

        // Another category, then 50 % of the balance.
        forward.ui.vTitle.performClick()
        shadowOf(forward.ui.vCategoriesList).performItemClick(1)
        assertTrue(texts(forward).containsAll(listOf("Education", "Charity: Read Together Books for schools.")))
        forward.ui.vPercents.check(50)
        forward.ui.vContinue.performClick()
        settle(100)
        val finish = forward.fragmentManager.findFragmentByTag(PayoutForwardFinishDialogFragment.TAG) as PayoutForwardFinishDialogFragment
        assertEquals("$21.25", finish.amountChosenView.text.toString())
        // A second tap once the donation has reached the backend, before its answer is back: one donation.
        finish.view!!.findViewById<View>(R.id.btn_pay_confirm).performClick()
        while (backend.balance["total-balance"].asDouble == 42.5) Thread.sleep(10)
        finish.view!!.findViewById<View>(R.id.btn_pay_confirm).performClick()
        val toGotIt = nextStarted(PayoutForwardGotItActivity::class.java)

        // The donation reached the backend.
        assertEquals(21.25, backend.balance["total-balance"].asDouble, 0.0)
        assertEquals(31.25, backend.balance["total-donated"].asDouble, 0.0)
        with(backend.state.historyDonated[0]) {
            assertEquals("Donation", this["type"].asString)
            assertEquals("Read Together", this["recipient-name"].asString)
        }
        assertTrue(forward.isFinishing)

        // Shared before the charity has loaded.
        val gotIt = synchronized(backend.state) { launch(PayoutForwardGotItActivity::class.java, toGotIt).get() }
        assertTrue("You have donated $21.25" in texts(gotIt))
        val (text, imageSize) = sharedFrom(gotIt)
        assertEquals("I just gave my earnings to a good cause! ${backend.rootUrl}pages/share-payforward", text)
        assertTrue(imageSize > 0)
        waitFor { "to Charity:Read Together" in texts(gotIt) }
    }
}
