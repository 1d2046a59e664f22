/*
 * Drives the cash-out and donation screens under Robolectric and checks their money rules: the
 * PayPal fee, the order in which cash-out checks report, how the amount field filters input, and
 * the donation amount range. Each test writes the balance or PayPal e-mail into `backend.state`
 * first, because the screens read these when they load. It then launches a screen and uses
 * `waitFor` until the loaded values show. Screens are driven through the base class's helpers
 * (`type`, `click`, `alert`, `nextStarted`, `settle`). The outcome is read from shown texts, alert
 * or toast messages, field errors and the extras of started intents.
 */
package com.selvatec.android

import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import com.selvatec.android.ui.payout.APayoutOwn
import com.selvatec.android.ui.payout.APayoutOwnConfirm
import com.selvatec.android.ui.payout.forward.PayoutForwardActivity
import com.selvatec.android.ui.payout.forward.PayoutForwardCustomAmountActivity
import com.selvatec.android.ui.payout.forward.PayoutForwardFinishDialogFragment
import com.the8app.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class PayoutRulesTest : PayoutTest() {

    /**
     * Initialises the SDK and opens the own-payout screen, returning only once the subtotal shows
     * the loaded balance of $42.50, so fee checks start from a loaded screen.
     */
    private fun cashOutScreen(): APayoutOwn {
        initSdk()
        val own = launch(APayoutOwn::class.java, APayoutOwn.newIntent(app)).get()
        waitFor { text(own, R.id.subtotal) == "$42.50" }
        return own
    }

    @Test
    fun payPalFeeIsAPercentCappedAtTheCap() {
        val own = cashOutScreen()
        // Types an amount and reads back subtotal, fee and total; the cases show the fee as 3 % of
        // the amount with a $5.00 cap, and the total as subtotal minus fee, e.g. 100 gives a fee
        // of 3.00 and a total of 97.00.
        fun fees(amount: String): List<String> {
            type(own, R.id.text_custom_amount, amount)
            return listOf(text(own, R.id.subtotal), text(own, R.id.paypal_fee), text(own, R.id.total_payout))
        }
        assertEquals(listOf("$100.00", "$3.00", "$97.00"), fees("100"))
        // 3 % of 166.50 is 4.995: cut to cents, not rounded; 200 would make 6: the cap of 5 holds.
        assertEquals(listOf("$166.50", "$4.99", "$161.50"), fees("166.5"))
        assertEquals(listOf("$200.00", "$5.00", "$195.00"), fees("200"))
        // An empty field counts as zero on all three lines rather than raising an error.
        assertEquals(listOf("$0.00", "$0.00", "$0.00"), fees(""))
    }

    @Test
    fun cashOutChecksInTheirOrder() {
        // Below the minimal payout (20) the payout screen does not open.
        backend.state.balance.addProperty("total-balance", 19.99)
        // The main screen opens after the balance is set to 19.99, so pressing pay out meets the
        // $20.00 minimum alert and starts no screen.
        val main = openPayoutMain().get()
        click(main, R.id.pm_pay_out)
        assertEquals("You can cash out from $20.00", alert(main))
        assertNull(nextStarted())

        // An e-mail the app cannot use: the e-mail is checked first, before the amount.
        backend.state.balance.addProperty("total-balance", 42.5)
        backend.state.payPalEmail = "jane@localhost"
        // A fresh screen is launched because the e-mail is read on load; waiting on both the
        // subtotal and the account text makes sure the check runs against the loaded e-mail.
        var own = launch(APayoutOwn::class.java, APayoutOwn.newIntent(app)).get()
        waitFor { text(own, R.id.subtotal) == "$42.50" && text(own, R.id.payout_pay_pal_account) == "jane@localhost" }
        // Types an amount, presses confirm and returns the alert text, or null when no alert
        // showed.
        fun cashOut(amount: String): String? {
            type(own, R.id.text_custom_amount, amount)
            click(own, R.id.btn_confirm_payment)
            return alert(own)
        }
        // Even with an empty amount the e-mail message is the one shown, so the e-mail check runs
        // before any amount check.
        assertEquals("Your PayPal e-mail is not connected yet", cashOut(""))

        backend.state.payPalEmail = "jane@example.com"
        // Relaunched with a usable e-mail so that the amount checks can be reached.
        own = launch(APayoutOwn::class.java, APayoutOwn.newIntent(app)).get()
        waitFor { text(own, R.id.subtotal) == "$42.50" && text(own, R.id.payout_pay_pal_account) == "jane@example.com" }
        // Amount checks report in this order: empty, over the balance (42.51 > 42.50), under the
        // $1.00 minimum; none of them starts the confirm screen.
        assertEquals("Please enter an amount", cashOut(""))
        assertEquals("The amount is more than your available balance", cashOut("42.51"))
        assertEquals("The amount must be at least $1.00", cashOut("0.99"))
        assertNull(nextStarted())
        // Exactly $1.00 passes, so the minimum is inclusive, and the confirm screen gets the
        // amount as a float extra of 1.
        assertNull(cashOut("1"))
        assertEquals(1f, nextStarted(APayoutOwnConfirm::class.java).getFloatExtra(APayoutOwnConfirm.PAYOUT_AMOUNT, 0f))

        // Offline: the amount checks still come first, then the connection.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals("The amount must be at least $1.00", cashOut("0.99"))
        // 42.50 equals the balance and passes the amount checks, so the connection message is what
        // shows.
        assertEquals("No internet connection", cashOut("42.50"))
        assertNull(nextStarted())
    }

    @Test
    fun wholeBalanceAndItsEdits() {
        // 20.10 read as a float is a hair over the balance: the whole balance still cashes out.
        backend.state.balance.addProperty("total-balance", 20.1)
        backend.state.payPalEmail = "jane@example.com"
        initSdk()
        val own = launch(APayoutOwn::class.java, APayoutOwn.newIntent(app)).get()
        waitFor { text(own, R.id.subtotal) == "$20.10" && text(own, R.id.payout_pay_pal_account) == "jane@example.com" }
        // Confirming with the field untouched pays out the whole balance: no alert, and 20.1 is
        // passed as the float extra.
        click(own, R.id.btn_confirm_payment)
        assertNull(alert(own))
        assertEquals(20.1f, nextStarted(APayoutOwnConfirm::class.java).getFloatExtra(APayoutOwnConfirm.PAYOUT_AMOUNT, 0f))

        // Typed into the field: a digit before the dot of "20.10" is taken, a third decimal pasted after "1." is not.
        val field = own.findViewById<EditText>(R.id.text_custom_amount)
        // Inserting into the field's text goes through its input filter, unlike setting the text
        // through `type`; a digit before the dot still leaves two decimals, so it is accepted.
        field.text.insert(0, "1")
        assertEquals("120.10", field.text.toString())
        type(own, R.id.text_custom_amount, "1.")
        // Inserting 234 after "1." would give three decimals, so the whole insertion is rejected
        // and the text stays "1.".
        field.text.insert(2, "234")
        assertEquals("1.", field.text.toString())
    }

    @Test
    fun donationAmountRange() {
        // The balance is 0.50 here.
        backend.state.balance.addProperty("total-balance", 0.5)
        initSdk()
        // Waits for both the balance and the charity text so the percentage choices act on a
        // loaded amount.
        val forward = launch(PayoutForwardActivity::class.java, PayoutForwardActivity.newIntent(app)).get()
        waitFor { "$0.50" in texts(forward) && "Charity: Green Earth Plants trees." in texts(forward) }
        val range = "Enter an amount from $0.10 to $10000.00"
        // After settling, returns the amount shown by the finish dialog and cancels the dialog, so
        // the next check starts without one; returns null when no dialog appeared.
        fun confirmShows(): String? {
            settle(100)
            val finish = forward.fragmentManager.findFragmentByTag(PayoutForwardFinishDialogFragment.TAG) as PayoutForwardFinishDialogFragment?
                    ?: return null
            val amount = finish.amountChosenView.text.toString()
            finish.view!!.findViewById<View>(R.id.btn_pay_cancel).performClick()
            settle(100)
            return amount
        }

        // A percentage: its amount must be in the range; nothing picked, nothing happens.
        forward.ui.vContinue.performClick()
        assertNull(confirmShows())
        assertNull(ShadowToast.getLatestToast())
        // Checking choice 10 yields an amount outside the range, so the range toast shows and no
        // dialog opens; choice 100 yields the full $0.50.
        forward.ui.vPercents.check(10)
        forward.ui.vContinue.performClick()
        assertEquals(range, ShadowToast.getTextOfLatestToast())
        assertNull(confirmShows())
        forward.ui.vPercents.check(100)
        forward.ui.vContinue.performClick()
        assertEquals("$0.50", confirmShows())

        // A custom amount: 0.10 to 10000.00, both ends in, and not over the balance.
        fun custom(amount: String): PayoutForwardCustomAmountActivity {
            forward.ui.vCustomAmount.performClick()
            val request = nextStarted(PayoutForwardCustomAmountActivity::class.java)
            val screen = launch(PayoutForwardCustomAmountActivity::class.java, request).get()
            type(screen, R.id.text_custom_amount, amount)
            click(screen, R.id.btn_ok)
            if (screen.isFinishing) shadowOf(forward).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
            return screen
        }
        // 0.09 and 10000.01 fall just outside each end and an empty field has no value; each keeps
        // the screen open with the range as the field error.
        for (amount in listOf("0.09", "10000.01", "")) {
            val screen = custom(amount)
            assertFalse(screen.isFinishing)
            assertEquals(range, screen.inputCustomAmount.error.toString())
        }
        // 10000 is inside the range but over the 0.50 balance; that check runs on the donation
        // screen after the result returns, as an alert, and no dialog opens.
        custom("10000")
        assertEquals("The amount is more than your available balance", alert(forward))
        assertNull(confirmShows())
        // 0.1 and 0.5 are the lowest allowed amount and the whole balance, and both reach the
        // dialog.
        custom("0.1")
        assertEquals("$0.10", confirmShows())
        custom("0.5")
        assertEquals("$0.50", confirmShows())
    }
}
