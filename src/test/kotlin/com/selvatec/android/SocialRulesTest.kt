/*
 * Robolectric tests of the checks behind the personal-info and connect screens, built on
 * SocialScreensTest's helpers. They cover user names with letters and digits only, ages from 13 to
 * 130, and the backend's connect error codes 499, 497 and 496. They also cover disconnecting an
 * account the backend held before the screen opened. Most tests set up backend.state first, drive
 * a screen, and then read the toast, dialog or stored value.
 */
package com.selvatec.android

import com.selvatec.android.network.InstagramUser
import com.selvatec.android.socialNetworking.FacebookPagesActivity
import com.selvatec.android.socialNetworking.Socials
import com.selvatec.android.socialNetworking.inst.AInstConnect1
import com.selvatec.android.socialNetworking.inst.AInstConnect2
import com.selvatec.android.ui.dialogs.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The checks the personal-info and connect jobs rest on. */
class SocialRulesTest : SocialScreensTest() {

    @Test
    fun userNameTakesLettersAndDigitsOnlyAndATakenNameKeepsTheScreenOpen() {
        // Each bad name is rejected on the device: its error shows on the field and no profile
        // request is sent.
        initSdk()
        val screen = openPersonalInfo()
        for (name in listOf("jane doe", "jane.d", "jané")) {
            screen.ui.vUsername.setText(name)
            screen.ui.vSaveButton.performClick()
            // The name is the assertion's message, so a failure tells which name got through.
            assertEquals(name, "Username can only contain letters and numbers", screen.ui.vUsername.error?.toString())
        }
        settle(200)
        // requestLog holds each request as method and path, so any profile save would appear as
        // this entry.
        assertFalse(backend.state.requestLog.contains("PUT /api/profiles/me"))

        // A name another profile holds: the backend answers 409, the screen stays open.
        backend.state.takenUserNames += "john"
        // A taken name is refused by the backend with 409; the screen shows a toast, stays open
        // and leaves the profile unchanged.
        screen.ui.vUsername.setText("john")
        screen.ui.vSaveButton.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "An account with this username already exists. Please try again." }
        assertFalse(screen.isFinishing)
        assertEquals("jane", backend.profile.get("user-name").asString)

        // Upper case and digits pass the check, and the save finishes the screen.
        screen.ui.vUsername.setText("John2")
        screen.ui.vSaveButton.performClick()
        waitFor { screen.isFinishing }
        assertEquals("John2", backend.profile.get("user-name").asString)
    }

    @Test
    fun ageMustBeFrom13To130() {
        initSdk()
        val screen = openPersonalInfo()
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // January 1 of the year 12 years back is under 13, so a toast shows and nothing is saved.
        pickBirthday(screen, year - 12, 0, 1)
        assertEquals("You should be at least 13 years old to register on the platform", ShadowToast.getTextOfLatestToast())
        pickBirthday(screen, year - 131, 0, 1)
        assertEquals("We highly doubt that you are that old. Please specify your real age", ShadowToast.getTextOfLatestToast())
        settle(200)
        // Neither refused date was stored; the profile still holds its starting birthday.
        assertTrue(backend.profile.get("birth-day").asString.startsWith("1995-04-12"))

        // Both ends are accepted: on January 1 of the year 13 or 130 years back, the user has
        // already reached that age this year.
        for (age in listOf(13, 130)) {
            pickBirthday(screen, year - age, 0, 1)
            waitFor { backend.profile.get("birth-day").asString.startsWith("${year - age}-01-01") }
        }
    }

    @Test
    fun connectErrorCodes() {
        // 499, a Facebook account another profile holds: its dialog shows the backend's message, and the page picker still opens.
        backend.state.otherProfilesAccounts += "Facebook:fb-2"
        // The entry is matched as "network:social-user-id", so logging in as fb-2 makes the
        // backend answer 499.
        val screen = openSocialAccounts()
        logInToFacebook(screen, "fb-2")
        // The page picker still starts even though the connect failed.
        nextStarted(FacebookPagesActivity::class.java)
        val dialog = screen.supportFragmentManager.findFragmentByTag("AlertDialog") as AlertDialog
        assertEquals("This Facebook account is connected to another profile", dialog.alertMessage)
        assertFalse(row(screen, Socials.Facebook).isConnected)
        assertNull(account("Facebook"))

        // Instagram's first step goes on only with a user name the backend verifies, and only while it is still the one typed.
        val step1 = launch(AInstConnect1::class.java, AInstConnect1.newIntent(screen)).get()
        step1.vUserName.setText("jane.doe")
        waitFor { step1.vNext.isEnabled }
        // Changing the name disables next at once; the settle below shows that no late
        // verification turns it back on.
        step1.vUserName.setText("nobody.here")
        assertFalse(step1.vNext.isEnabled)
        settle()
        assertFalse(step1.vNext.isEnabled)

        // Its second step: 497 (no emoji comment) and 496 (private account) show their popups, 499 the backend's message.
        val jane = backend.state.instagramUsers.getAsJsonObject("jane.doe")
        // emoji-commented false makes the backend answer 497, and the popup shows the message
        // checked here.
        jane.addProperty("emoji-commented", false)
        assertEquals("Looks like you haven’t added a comment with the provided emoji.  Please try again.\n\n" +
                "Please remember to wait 5 sec for the comment to be posted before coming back", instagramCheck())
        jane.remove("emoji-commented")
        // is-private true makes the backend answer 496.
        jane.addProperty("is-private", true)
        assertEquals("To receive sponsorships you must connect public account.", instagramCheck())
        jane.remove("is-private")
        backend.state.otherProfilesAccounts += "Instagram:jane.doe"
        // Toasts are cleared so that an earlier toast with the same text cannot satisfy the wait.
        ShadowToast.reset()
        instagramCheck(popup = false)
        waitFor { ShadowToast.getTextOfLatestToast() == "This Instagram account is connected to another profile" }
        assertNull(account("Instagram"))
    }

    @Test
    fun facebookConnectedBeforeThisSessionDisconnects() {
        // A Facebook account built from a copy of the first stored account is added before the
        // screen opens, so the list loads it as already connected.
        backend.state.socialAccounts += backend.state.socialAccounts.first().deepCopy().apply {
            addProperty("social-network", "Facebook")
            addProperty("access-token", "fb-token")
        }
        val screen = openSocialAccounts()
        val facebook = row(screen, Socials.Facebook)
        waitFor { facebook.isConnected }
        // Disconnecting works the same for an account the list only loaded as it does for one
        // connected during the session.
        facebook.ui.vLogout.performClick()
        waitFor { !facebook.isConnected }
        assertNull(account("Facebook"))
    }

    /** Runs AInstConnect2's check on coming back from Instagram; returns the popup's text. */
    private fun instagramCheck(popup: Boolean = true): String? {
        // The post address points at a page the backend serves under pages/, and the user name
        // matches the one whose flags the tests change.
        val user = InstagramUser("x", backend.rootUrl + "pages/instagram-post", "").apply { userName = "jane.doe"; thumbnail = "t" }
        val controller = launch(AInstConnect2::class.java, AInstConnect2.newIntent(app, user))
        // Clears earlier dialogs so that dialog() waits for the one this call shows.
        ShadowDialog.reset()
        controller.get().vNext.performClick()
        // Pausing and resuming acts as coming back from Instagram, which is when the check runs.
        controller.pause().resume()
        // When the answer is shown as a toast there is no popup, so the caller checks the toast
        // itself.
        if (!popup) return null
        val popup = dialog(android.app.Dialog::class.java)
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(controller.get()).resultCode)
        // Returns the popup's second visible non-blank text, which holds the messages the callers
        // compare.
        return texts(popup.window!!.decorView)[1]
    }
}
