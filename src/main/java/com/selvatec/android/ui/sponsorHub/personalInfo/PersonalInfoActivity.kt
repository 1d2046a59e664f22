/*
 * Shows the sponsor hub profile and lets the user edit it, building its layout from a
 * PersonalInfoActivityUI and reading and writing values through SHInfoManager. Each resume asks
 * the manager to refresh the profile and then fills every field again in updateInfo. Categories
 * and extra details open as fragments in ui.ID_FRAME, and the toolbar title follows whichever
 * fragment posts a PersonalInfoFragmentCreated event. The save button has two jobs: it saves an
 * open PersonalInfoFragment, or else it checks and sends the main fields and finishes with
 * RESULT_OK. A new avatar comes back from the gallery as a file path, is recompressed and
 * uploaded, and the returned URL is then shown.
 */
package com.selvatec.android.ui.sponsorHub.personalInfo

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Toast
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.datamodel.apiv2.common.ContentCategory
import com.selvatec.android.datamodel.apiv2.common.Gender
import com.selvatec.android.events.SDKEventUtil
import com.selvatec.android.events.SponsorHubEvents
import com.selvatec.android.extension.hide
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.network.UpdateUserImgRequest
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.gallery.GalleryConfig
import com.selvatec.android.ui.gallery.PhotoGalleryActivity
import com.selvatec.android.ui.sponsorHub.data.SHInfoManager
import com.selvatec.android.ui.sponsorHub.onboarding.ACharity1
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

open class PersonalInfoActivity : BaseActivity() {
    companion object {
        /**
         * Matched in onActivityResult to recognise the gallery's avatar result.
         */
        const val REQUEST_GET_AVATAR_IMAGE = 4299
        fun newIntent(context: Context): Intent {
            return Intent(context, PersonalInfoActivity::class.java)
        }
    }

    var infoManager: SHInfoManager = Interactors.shInfoManager
    open var ui: PersonalInfoActivityUI = PersonalInfoActivityUI()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // createView has to run before setContentView and before any listener is set, because
        // ui.itemView and the child views come from it.
        ui.createView(this)
        setContentView(ui.itemView)

        ui.vBackButton.setOnClickListener {
            this.onBackPressed()
        }
        ui.vSaveButton.setOnClickListener {
            // When a fragment is open, it saves its own data first, closing it resets the title,
            // and updateInfo then reloads every field from the manager. The main form is only sent
            // when no PersonalInfoFragment is showing.
            if (saveFragment()) {
                closeFragment()
                updateInfo()
            } else {
                saveThis()
            }
        }
        ui.vCategoriesFrame.setOnClickListener {
            val fragment = SelectCategoryFragment.newInstance()
            showFragment(fragment)
        }
        ui.vBirthdayFrame.setOnClickListener {
            selectBirthday()
        }
        ui.vCharityFrame.setOnClickListener {
            startActivity(ACharity1.newIntent(this))
        }
        ui.vMoreInfoFrame.setOnClickListener {
            showFragment(PersonalStateFragment.newInstance())
        }

        ui.vAvatar.setOnClickListener {
            changeAvatar()
        }
        // The charity row can be hidden here or again in updateInfo when showHowItWorks is off;
        // either flag is enough to hide it.
        if (!Interactors.preferences.the8CloudSdkInfo.isCharityEnabled ) {
            ui.vCharityFrame.hide()
        }
        rxBusSubscriber.subscribe(SponsorHubEvents.PersonalInfoFragmentCreated::class) {
            setToolbarTitle(it.title)
        }
    }

    override fun onResume() {
        super.onResume()
        // On failure the connection error is shown and the fields keep whatever they showed
        // before.
        infoManager.updateProfile().subscribe({ updateInfo() }, { internetConnectionError() })
    }

    private fun selectBirthday() {
        // The picker opens on today's date.
        val cal = Calendar.getInstance()
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        val day = cal.get(Calendar.DAY_OF_MONTH)

        val dialog = DatePickerDialog(this, { _, year, monthOfYear, dayOfMonth ->
            val currentYear = GregorianCalendar().get(GregorianCalendar.YEAR)
            val selectedYear = year


            // Only the years are compared, so month and day are ignored. A year 12 below the
            // current one is rejected even if that birthday has already passed, and a year 13
            // below is accepted even if the day is still to come this year.
            if (currentYear - selectedYear < 13) {
                val toast = Toast.makeText(this, "You should be at least 13 years old to register on the platform", Toast.LENGTH_SHORT)
                toast.show()
            } else if (currentYear - selectedYear > 130) {
                val toast = Toast.makeText(this, "We highly doubt that you are that old. Please specify your real age", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                // The picker's month is zero-based, as GregorianCalendar expects, so it passes
                // straight through.
                val date = GregorianCalendar(year, monthOfYear, dayOfMonth).getTimeInMillis()

                infoManager.setBirthday(Date(date)).subscribe({
                    updateInfo()
                }, {

                })
            }
        }, year, month, day)
        dialog.show()
    }

    private fun updateInfo() {

        // zip pairs the first emission of each source, so the text is set only after both the full
        // list and the selected codes arrive.
        Observable.zip(infoManager.getCategoriesList(), infoManager.getSelectedCategories(),
                BiFunction<List<ContentCategory>, ArrayList<String>?, Pair<List<ContentCategory>, ArrayList<String>>> { t1, t2 -> Pair(t1, t2) })
                .subscribe({
                    // Each selected code becomes the names of the categories with that code, in
                    // selection order, and codes with no match are dropped. With codes ["b","a"]
                    // and categories a→"Art", b→"Books", the text is "Books, Art".
                    val catNames = it.second.flatMap { item ->
                        it.first.filter { it.code == item }
                                .map { it.name!! }
                    }.joinToString(transform = { "$it" })
                    ui.vCategories.setText(catNames)
                }, {

                })
        infoManager.getBirthday().subscribe({ t: Date? ->
            val sfd = SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH)
            // The pattern comes from resources, and the English locale keeps month names the same
            // on every device.
            ui.vBirthday.setText(sfd.format(t))
        }, {

        })
        infoManager.getGender().subscribe({

        }, {

        })
        infoManager.getPhone().subscribe({
            ui.vPhone.setText(it)
        }, {

        })
        infoManager.getAvatar().subscribe({
            Interactors.glide.loadCircleImage(it, ui.vAvatar, false)
        }, {

        })
        infoManager.getUsername().subscribe({
            // A username longer than 30 characters with '-' at index 8 is shown as an empty field,
            // not as its value.
            if(it.length>30 && it[8]=='-') {
                ui.vUsername.setText("")
            } else
                ui.vUsername.setText(it)
        }, {

        })

        infoManager.getEmail().subscribe({
            ui.vEmail.setText(it)
        }, {

        })

        infoManager.getGendersList().subscribe({ items ->
            val vGender = ui.vGender
            val adapter = GendersAdapter(this, R.layout.simple_spinner_item, items)
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown)
            vGender.setAdapter(adapter)
            // The stored gender id is read inside the list callback, so the adapter is already set
            // when the selection is made.
            infoManager.getGenderId()
                    .subscribe({
                        // The item is matched by id, so the selection does not rely on Gender
                        // equality.
                        val item = adapter.list.firstOrNull { g -> g.id == it }
                        vGender.setSelection(adapter.getPosition(item))
                    }, {

                    })
        }, {

        })

        // The preferred charity is only fetched when showHowItWorks is set; otherwise the charity
        // row is hidden.
        if (Interactors.preferences.the8CloudSdkInfo.showHowItWorks ) {
            Interactors.api.client.getPreferredCharity().scheduleIOUI().subscribe({
                ui.vCharity.setText(it.profile?.username ?: "")
            },{

            })
        } else {
            ui.vCharityFrame.hide()
        }
    }

    /**
     * Returns true only when the fragment in ID_FRAME is a PersonalInfoFragment, after calling its
     * save.
     */
    internal fun saveFragment(): Boolean {
        val fragment = supportFragmentManager.findFragmentById(ui.ID_FRAME)
        if (fragment != null && fragment is PersonalInfoFragment) {
            fragment.save()
            return true
        }
        return false
    }

    override fun onBackPressed() {
        // Back first closes an open fragment; the activity only leaves when nothing was closed.
        if (!closeFragment()) {
            super.onBackPressed()
        }
    }

    fun setToolbarTitle(text: String) {
        ui.vToolbarTitle.text = text
    }


    fun saveThis() {
        // The selected spinner item is cast to Gender, which relies on the adapter holding Gender
        // items.
        val gender = (ui.vGender.selectedItem  as Gender).id
        val phone = ui.vPhone.text.toString()
        val email = ui.vEmail.text.toString()
        val username = ui.vUsername.text.toString()
        // Letters and digits only, and an empty name also matches: "john_2" is rejected, "" is
        // accepted.
        val regex = Regex("[a-zA-Z0-9]*")
        if (!regex.matches(username)) {
            ui.vUsername.error = "Username can only contain letters and numbers"
            return
        }
        if (phone.length > 0 || email.length > 0) {
            // The contact event is tracked before the request is sent, whatever the outcome.
            SDKEventUtil.trackAddedContact()
        }
        infoManager.setData(gender, phone, email, username).subscribe({
            // A 409 or any other failed response keeps the activity open. A successful one
            // finishes it with RESULT_OK.
            if (it.code() == 409) {
                val toast = Toast.makeText(this, "An account with this username already exists. Please try again.", Toast.LENGTH_SHORT)
                toast.show()
                return@subscribe
            }
            if (!it.isSuccessful) {
                showError(R.string.error_something_wrong, null)
                return@subscribe
            }
            this@PersonalInfoActivity.setResult(Activity.RESULT_OK)
            this@PersonalInfoActivity.finish()
        }, {
            internetConnectionError()
        })
    }


    override fun closeFragment(idPlacement: Int): Boolean {
        // Every close that succeeds puts the main screen's title back.
        val closed = super.closeFragment(idPlacement)
        if (closed) {
            setToolbarTitle("your info")
        }
        return closed
    }

    fun changeAvatar() {
        startActivityForResult(PhotoGalleryActivity.newIntent(this, GalleryConfig(null, GalleryConfig.AVATAR, 0, false)),
                REQUEST_GET_AVATAR_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_GET_AVATAR_IMAGE && resultCode == RESULT_OK) {
            // The path is read from the GALLERY_CONFIG_EXTRAS extra, and data!! expects the
            // gallery to return an intent with RESULT_OK.
            val path = data!!.getStringExtra(GalleryConfig.GALLERY_CONFIG_EXTRAS)
            updateUserImage(path)
        }
    }

    /**
     * A JPEG round trip at quality 80 keeps the pixel size but adds compression loss before the
     * bitmap is uploaded.
     */
    private fun compressBitmap(bitmap: Bitmap): Bitmap {
        var stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)
        val byteArray = stream.toByteArray()
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    }

    fun updateUserImage(avatarPath: String) {
        // Progress is shown before decoding, and every exit path below hides it.
        showProgress()
        var options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        val bitmap = BitmapFactory.decodeFile(avatarPath, options)
        // A file that does not decode as an image is not sent.
        if (bitmap == null) {
            hideProgress()
            Toast.makeText(this, R.string.error_something_wrong, Toast.LENGTH_SHORT).show()
            return
        }
        Interactors.api.client.updateUserImage(UpdateUserImgRequest(compressBitmap(bitmap)))
                .scheduleIOUI().subscribe({
                    hideProgress()
                    // The avatar is reloaded from the URL the server returns, not from the local
                    // file.
                    Interactors.glide.loadCircleImage(it.url, ui.vAvatar, false)
                }, {
                    hideProgress()
                    internetConnectionError()
                })
    }
}
