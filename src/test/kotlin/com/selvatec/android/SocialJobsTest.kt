/*
 * Robolectric tests that drive the SDK's social-account and personal-info screens and check what
 * the backend stored. SocialScreensTest opens the screens through The8CloudSdk and reaches private
 * screen state by reflection. It also stands in for outside sign-ins by handing each screen the
 * activity result that sign-in would return. Each test taps views, feeds any started activity's
 * result back with receiveResult, and then waits until the UI or backend.state shows the change.
 * openSocialAccounts runs initSdk itself, but openPersonalInfo does not, so tests call initSdk
 * before it.
 */
package com.selvatec.android

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.gson.JsonObject
import com.selvatec.android.app.Interactors
import com.selvatec.android.datamodel.apiv2.common.Gender
import com.selvatec.android.sdk.The8CloudSdk
import com.selvatec.android.socialNetworking.FacebookHelper
import com.selvatec.android.socialNetworking.FacebookPagesActivity
import com.selvatec.android.socialNetworking.Socials
import com.selvatec.android.socialNetworking.TrillerHelper
import com.selvatec.android.socialNetworking.inst.AInstConnect1
import com.selvatec.android.socialNetworking.inst.AInstConnect2
import com.selvatec.android.ui.gallery.GalleryConfig
import com.selvatec.android.ui.gallery.PhotoGalleryActivity
import com.selvatec.android.ui.sponsorHub.data.SHInfoManager
import com.selvatec.android.ui.sponsorHub.personalInfo.PersonalInfoActivity
import com.selvatec.android.ui.sponsorHub.personalInfo.PersonalStateFragment
import com.selvatec.android.ui.sponsorHub.personalInfo.SelectCategoryFragment
import com.selvatec.android.ui.sponsorHub.settings.socialInfo.SocialInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Date

/** Base of the social-account and personal-info tests: the screens opened from the facade, and the sign-in results. */
abstract class SocialScreensTest : SdkTest() {

    @Before
    fun freshCaches() {
        // Facebook's Graph server can't be reached here; this keeps it so wherever the tests run.
        FacebookSdk.setFacebookDomain("invalid")
    }

    /**
     * Reverses freshCaches after each test.
     */
    @After
    fun restore() {
        FacebookSdk.setFacebookDomain("facebook.com")
    }

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own host, and
     * only tests that use it build one.
     */
    protected val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * Robolectric only records the intents an app starts, so the screen the facade starts is built
     * here with launch from that same intent.
     */
    protected fun openSocialAccounts(): SocialInfoActivity {
        initSdk(sdkInfo().apply {
            // These three values are plain strings; the tests only need the SDK to have values for
            // Twitter and YouTube.
            twitterConsumerKey = "consumer-key"
            twitterConsumerSecretKey = "consumer-secret"
            youtubeKey = "youtube-client-id"
        })
        The8CloudSdk.showSocialAccounts(host)
        return launch(SocialInfoActivity::class.java, nextStarted(SocialInfoActivity::class.java)).get()
    }

    /**
     * Generic types are erased at runtime, so the cast of the reflected field to the map cannot be
     * checked.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun row(screen: SocialInfoActivity, network: Socials): SocialInfoActivity.SocialView {
        // getDeclaredField sees only fields declared on SocialInfoActivity itself, so renaming
        // socialViews breaks every test that calls row.
        val field = SocialInfoActivity::class.java.getDeclaredField("socialViews").apply { isAccessible = true }
        // A network with no row gives a NullPointerException here rather than null.
        return (field.get(screen) as Map<Socials, SocialInfoActivity.SocialView>)[network]!!
    }

    /**
     * Reads backend.state directly instead of going through the API; gives null once the network's
     * account has been removed.
     */
    protected fun account(network: String): JsonObject? =
            backend.state.socialAccounts.firstOrNull { it.get("social-network").asString == network }

    /** Taps the Facebook row and answers its login as Facebook's login activity does once its dialog has logged the user in. */
    protected fun logInToFacebook(screen: SocialInfoActivity, userId: String) {
        // Tapping a disconnected Facebook row makes the Facebook SDK start its FacebookActivity,
        // which nextStarted waits for and checks.
        row(screen, Socials.Facebook).ui.itemView.performClick()
        val login = nextStarted(FacebookActivity::class.java)
        // The login request that the Facebook SDK put into the intent. The result is built from
        // this same request so that the screen's login callback accepts it.
        val request = login.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")!!
        // The token string is "fb-token-" plus the user id, so user "fb-1" gives "fb-token-fb-1",
        // which facebookConnectsPicksAPageAndDisconnects expects as the stored access-token. The
        // token expires one hour ahead (3,600,000 ms).
        val token = AccessToken("fb-token-$userId", FacebookSdk.getApplicationId(), userId, listOf("public_profile", "pages_show_list"),
                null, AccessTokenSource.WEB_VIEW, Date(System.currentTimeMillis() + 3_600_000), Date())
        // createTokenResult is not public, so it is looked up by reflection against the request's
        // runtime class and invoked with a null receiver, as a static method.
        val result = Class.forName("com.facebook.login.LoginClient\$Result")
                .getDeclaredMethod("createTokenResult", request.javaClass, AccessToken::class.java)
                .apply { isAccessible = true }
                .invoke(null, request, token) as Parcelable
        // Hands the screen the result as if FacebookActivity had finished with RESULT_OK. The
        // result goes under the extra key the Facebook login reads it from.
        shadowOf(screen).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", result))
    }

    /**
     * Expects initSdk to have run already. Robolectric only records the started intent, so the
     * screen is built here with launch.
     */
    protected fun openPersonalInfo(): PersonalInfoActivity {
        The8CloudSdk.showSettings(host)
        val screen = launch(PersonalInfoActivity::class.java, nextStarted(PersonalInfoActivity::class.java)).get()
        // Waits until both the profile and the gender list have loaded: the user name is filled
        // and the spinner has a selected item.
        waitFor { screen.ui.vUsername.text.isNotEmpty() && screen.ui.vGender.selectedItem != null }
        return screen
    }

    /**
     * month counts from 0, as in DatePickerDialog, so passing 5 stores a birthday in the sixth
     * month, "-06-".
     */
    protected fun pickBirthday(screen: PersonalInfoActivity, year: Int, month: Int, day: Int) {
        screen.ui.vBirthdayFrame.performClick()
        // The cast fails if the tap shows some other kind of dialog last.
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(year, month, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for the dialog to close so that the caller sees the screen after the picked date
        // was handled.
        waitFor { !dialog.isShowing }
    }
}

/** Jobs 20 (connect and disconnect social accounts) and 21 (edit personal info), from The8CloudSdk.showSocialAccounts / showSettings. */
class SocialJobsTest : SocialScreensTest() {

    /**
     * In the backend's starting state Twitter is connected and Facebook is not.
     */
    @Test
    fun listShowsTheStandInsAccountsAndTwitterDisconnectsAndConnects() {
        val screen = openSocialAccounts()
        val twitter = row(screen, Socials.Twitter)
        // The rows fill from an asynchronous request, so the connected state is waited for rather
        // than read at once.
        waitFor { twitter.isConnected }
        assertEquals("Jane", twitter.ui.vName.text.toString())
        assertFalse(row(screen, Socials.Facebook).isConnected)

        twitter.ui.vLogout.performClick()
        waitFor { !twitter.isConnected }
        assertNull(account("Twitter"))
        // Once disconnected, the row shows the network's own name instead of the account's name.
        assertEquals("Twitter", twitter.ui.vName.text.toString())

        // No activity result is handed in here; with the Twitter keys from openSocialAccounts, the
        // tap alone is expected to lead to a connected row.
        twitter.ui.itemView.performClick()
        waitFor { twitter.isConnected }
        // The backend stores a token-secret only when the connect request carries one, so this
        // shows that the secret reached it.
        assertTrue(account("Twitter")!!.has("token-secret"))
    }

    @Test
    fun facebookConnectsPicksAPageAndDisconnects() {
        val screen = openSocialAccounts()
        val facebook = row(screen, Socials.Facebook)
        logInToFacebook(screen, "fb-1")
        waitFor { facebook.isConnected }
        // The backend stores the access-token of the connect request as sent, so the token built
        // in logInToFacebook arrives unchanged.
        assertEquals("fb-token-fb-1", account("Facebook")!!.get("access-token").asString)
        // The Graph server isn't reached, so no page comes: the picker opens on the timeline.
        nextStarted(FacebookPagesActivity::class.java)
        // With no page picked, the row's label shows the timeline.
        assertEquals("Timeline", facebook.ui.vSpecific.text.toString())

        // The page list as the Graph answers /me/accounts, handed in where the code keeps it.
        val helper = facebook.helper as FacebookHelper
        // Puts two pages where the helper keeps its page list, as if the Graph had answered.
        helper.pages = FacebookHelper.FacebookPageList(listOf(FacebookHelper.FacebookPage("t1", "Jane's Cafe", "p1"),
                FacebookHelper.FacebookPage("t2", "Jane Runs", "p2")))
        // Tapping the label opens the page picker again, this time with the two pages.
        facebook.ui.vSpecific.performClick()
        val pickerIntent = nextStarted(FacebookPagesActivity::class.java)
        val picker = launch(FacebookPagesActivity::class.java, pickerIntent).get()
        // texts keeps only visible, non-blank TextViews, so hidden lines do not count here.
        assertTrue(texts(picker).containsAll(listOf("Timeline", "Jane's Cafe", "Jane Runs")))
        picker.ui.vLines[2].performClick()
        picker.ui.vSave.performClick()
        // Robolectric does not pass a finished activity's result to the activity that started it,
        // so the picker's result code and intent are handed over here.
        shadowOf(screen).receiveResult(pickerIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("p2", helper.selectedPageId)
        assertEquals("Jane Runs", facebook.ui.vSpecific.text.toString())

        facebook.ui.vLogout.performClick()
        waitFor { !facebook.isConnected }
        assertNull(account("Facebook"))
        // Disconnecting also clears the picked page.
        assertNull(helper.selectedPageId)
    }

    @Test
    fun youtubeConnectsFromTheGoogleSignInResult() {
        val screen = openSocialAccounts()
        val youtube = row(screen, Socials.Youtube)
        // The sign-in activity is taken without checking its class; only its intent is needed as
        // the request to answer.
        youtube.ui.itemView.performClick()
        var signIn: Intent? = null
        waitFor { signIn = nextStarted(); signIn != null }
        // expirationTime is in seconds, one hour ahead. The backend later stores serverAuthCode
        // "yt-code" as the access-token and id "g-1" as the social-user-id.
        val account = GoogleSignInAccount.zaa("""{"id":"g-1","email":"jane@example.com","displayName":"Jane Doe",
            "serverAuthCode":"yt-code","expirationTime":"${System.currentTimeMillis() / 1000 + 3600}","obfuscatedIdentifier":"g-1",
            "grantedScopes":["https://www.googleapis.com/auth/youtube"]}""")
        // "googleSignInAccount" is the extra that Google sign-in's result intent carries the
        // account under.
        shadowOf(screen).receiveResult(signIn!!, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        waitFor { youtube.isConnected }
        assertEquals("yt-code", account("Youtube")!!.get("access-token").asString)
        assertEquals("g-1", account("Youtube")!!.get("social-user-id").asString)
    }

    @Test
    fun instagramIsVerifiedThenConnected() {
        val screen = openSocialAccounts()
        val instagram = row(screen, Socials.Instagram)
        instagram.ui.itemView.performClick()
        // The first step is its own activity, built here from the intent the row's tap started.
        val step1Intent = nextStarted(AInstConnect1::class.java)
        val step1 = launch(AInstConnect1::class.java, step1Intent).get()
        step1.vUserName.setText("jane.doe")
        // vNext is enabled only after the backend has verified the typed user name, which happens
        // asynchronously.
        waitFor { step1.vNext.isEnabled }
        step1.vNext.performClick()

        val step2Intent = nextStarted(AInstConnect2::class.java)
        // The controller is kept so that the step can later be paused and resumed, like leaving
        // for Instagram and coming back.
        val step2Controller = launch(AInstConnect2::class.java, step2Intent)
        val step2 = step2Controller.get()
        // Waits for the step to be ready before its emoji is read.
        waitFor { step2.vNext.isEnabled }
        assertEquals("\uD83C\uDF35\u2728\uD83D\uDC19", step2.vEmoji.text.toString())
        step2.vNext.performClick()
        // Tapping next starts an intent aimed at the Instagram app's package.
        assertEquals("com.instagram.android", nextStarted()!!.`package`)
        // Back from Instagram after commenting with the emoji.
        step2Controller.pause().resume()
        // After the resume a dialog shows; tapping its "Okay" is what connects the account on the
        // backend.
        viewWithText(dialog(Dialog::class.java).window!!.decorView, "Okay")!!.performClick()
        assertEquals("jane.doe", account("Instagram")!!.get("user-info").asJsonObject.get("user-name").asString)

        // Results are passed back innermost first: step 2 goes to step 1, then step 1 goes to the
        // list screen, which then shows the account.
        shadowOf(step1).receiveResult(step2Intent, shadowOf(step2).resultCode, shadowOf(step2).resultIntent)
        shadowOf(screen).receiveResult(step1Intent, shadowOf(step1).resultCode, shadowOf(step1).resultIntent)
        waitFor { instagram.isConnected }
        assertEquals("jane.doe", instagram.ui.vName.text.toString())
    }

    @Test
    fun trillerAccountComesFromTheHostsUserInfo() {
        initSdk(sdkInfo().apply {
            // design and the three Triller fields are set before initSdk, because the login made
            // during initSdk sends the Triller id.
            design = 1
            trillerUserId = "tr-7"
            trillerUserName = "Jane on Triller"
            trillerUserAvatar = backend.rootUrl + "media/triller.png"
        })
        // lastLogin is the body of the last session/sdk request, so this shows the Triller id was
        // sent as social-user-id.
        assertEquals("tr-7", backend.state.lastLogin!!.get("social-user-id").asString)
        // createCreds is built from the host's user info, with no sign-in screen and no request to
        // read.
        val creds = TrillerHelper(host).createCreds()
        assertEquals(listOf("Triller", "tr-7", "Jane on Triller", backend.rootUrl + "media/triller.png"),
                listOf(creds.network, creds.socUserId, creds.userInfo.fullName, creds.userInfo.avatarUrl))
    }

    @Test
    fun editPersonalInfoIsSavedAndShownAgain() {
        initSdk()
        val screen = openPersonalInfo()
        val ui = screen.ui
        // Categories arrive apart from the profile, so they are waited for before the other fields
        // are read.
        waitFor { ui.vCategories.text.toString() == "Food" }
        assertEquals(listOf("jane", "jane@example.com", "+15550100", "04/12/1995", "Female"),
                listOf(ui.vUsername.text, ui.vEmail.text, ui.vPhone.text, ui.vBirthday.text, (ui.vGender.selectedItem as Gender).name).map { it.toString() })

        // A picked date is saved at once, without the save button; month index 5 is stored as
        // "-06-".
        pickBirthday(screen, 1990, 5, 15)
        waitFor { backend.profile.get("birth-day").asString.startsWith("1990-06-15") }

        // Interests.
        ui.vCategoriesFrame.performClick()
        // The tap shows SelectCategoryFragment in the screen's frame rather than starting an
        // activity.
        val categories = shown<SelectCategoryFragment>(screen)
        // The fragment's root may be the list itself or contain it; either way the first
        // RecyclerView is used.
        val list = categories.view!! as? RecyclerView ?: views(categories.view!!).filterIsInstance<RecyclerView>().first()
        // The row is looked up again on each call because the list may rebind its child views.
        fun travel() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "Travel" in texts(it) }
        waitFor { travel() != null }
        travel()!!.performClick()
        waitFor { travel()!!.isSelected }
        ui.vSaveButton.performClick()
        // The backend keeps category ids in lower case and in no fixed order, so they are sorted
        // before being compared.
        waitFor { backend.profile.getAsJsonArray("categories").map { it.asString }.sorted() == listOf("food", "travel") }

        // Personal state, from its row, in the same frame.
        ui.vMoreInfoFrame.performClick()
        // The personal-state fragment takes the same frame that the category list used.
        val state = shown<PersonalStateFragment>(screen)
        waitFor { state.vRelation.selectedItem == "Single" && state.vPets.selectedItem == "Dog(s)" }
        // Spinner position 4 is "Married" and position 2 for pets is "Cat(s)", as the checks that
        // follow show.
        state.vRelation.setSelection(4)
        state.vPets.setSelection(2)
        ui.vSaveButton.performClick()
        waitFor { backend.state.settings.getAsJsonObject("personal-state").get("relationship-status").asString == "Married" }
        assertEquals("Cat(s)", backend.state.settings.getAsJsonObject("personal-state").get("pets").asString)

        // Avatar from the gallery.
        ui.vAvatar.performClick()
        // The gallery is not run; its result is handed in below with the path of a file written
        // here.
        val gallery = nextStarted(PhotoGalleryActivity::class.java)
        val photo = File(app.cacheDir, "avatar.png")
        // An 8×8 PNG is enough for the screen to upload as the avatar.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, Intent().putExtra(GalleryConfig.GALLERY_CONFIG_EXTRAS, photo.path))
        // The upload goes to profiles/me/avatar, which keeps the image under "avatars/" and sets
        // avatar-url.
        waitFor { "avatars/" in backend.profile.get("avatar-url").asString }

        // User name, e-mail, phone and gender, saved with the screen's button.
        ui.vUsername.setText("janed")
        ui.vEmail.setText("jd@example.com")
        ui.vPhone.setText("+15550199")
        // Spinner position 2 is stored as extended-gender "3" and shown again as "Non-binary".
        ui.vGender.setSelection(2)
        ui.vSaveButton.performClick()
        // A successful save finishes the screen with RESULT_OK.
        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(listOf("janed", "jd@example.com", "+15550199", "3"),
                listOf("user-name", "email", "phone", "extended-gender").map { backend.profile.get(it).asString })
        // Saving the profile keeps the avatar-url that the upload set.
        assertTrue("avatars/" in backend.profile.get("avatar-url").asString)

        // Shown again, read back from the stand-in.
        Interactors.shInfoManager = SHInfoManager()
        // The fresh SHInfoManager assigned just above drops the cached profile, so this screen
        // reads everything back from the backend.
        val again = openPersonalInfo()
        // Categories show joined by ", " in no fixed order, so they are compared as a set.
        waitFor { again.ui.vCategories.text.split(", ").toSet() == setOf("Food", "Travel") }
        assertEquals(listOf("janed", "jd@example.com", "+15550199", "06/15/1990", "Non-binary"),
                listOf(again.ui.vUsername.text, again.ui.vEmail.text, again.ui.vPhone.text, again.ui.vBirthday.text,
                        (again.ui.vGender.selectedItem as Gender).name).map { it.toString() })
        again.ui.vMoreInfoFrame.performClick()
        val shownState = shown<PersonalStateFragment>(again)
        waitFor { shownState.vRelation.selectedItem == "Married" && shownState.vPets.selectedItem == "Cat(s)" }
    }

    /** The fragment shown in the screen's frame, once its view is made. */
    private inline fun <reified T : Fragment> shown(screen: PersonalInfoActivity): T {
        // reified T lets as? check the fragment's type at runtime; the wait lasts until the
        // fragment in ID_FRAME is a T and its view exists.
        waitFor { (screen.supportFragmentManager.findFragmentById(screen.ui.ID_FRAME) as? T)?.view != null }
        return screen.supportFragmentManager.findFragmentById(screen.ui.ID_FRAME) as T
    }
}
