/*
 * Builds the personal-profile screen as a view tree in code and exposes its interactive views as
 * fields, so another class can fill them and attach handlers. createView must run first: it
 * assigns every lateinit field and sets itemView. The layout stacks a toolbar, a divider, a
 * weighted content frame holding a scrollable form, and a save button at the bottom. Each form row
 * comes from an info-item helper whose result supplies the row container as first and the value
 * view as second.
 */
package com.selvatec.android.ui.sponsorHub.personalInfo

import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.the8app.sdk.R
import com.selvatec.android.extension.dividerLightView
import com.selvatec.android.extension.getFontRadicalBold
import com.selvatec.android.extension.getFontRadicalRegular
import com.selvatec.android.extension.getSizeTextMain
import com.selvatec.android.extension.infoItem
import com.selvatec.android.extension.infoItemWithEditText
import com.selvatec.android.extension.infoItemWithSpinner
import com.selvatec.android.extension.mainButtonOk
import com.selvatec.android.extension.shadowLine
import com.selvatec.android.extension.typefaceTextView
import com.selvatec.android.sdk.internal.wording
import com.selvatec.android.ui.activities.BaseActivity

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.textColor

import tt.uc.tests.UIContainerTestable
import tt.uc.tests.asWrapper

class PersonalInfoActivityUI : UIContainerTestable() {

    /**
     * Assigned only inside createView, so reading this or any lateinit view before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vBackButton: View
    lateinit var vToolbarTitle: TextView

    lateinit var vAvatar: ImageView
    lateinit var vUsername: EditText
    /**
     * The frame fields for interests, birthday, charity and more info are kept so click handling
     * can be attached to the whole row, not just its value text.
     */
    lateinit var vCategoriesFrame: View
    lateinit var vCategories: TextView
    lateinit var vBirthdayFrame: View
    lateinit var vBirthday: TextView
    lateinit var vGender: Spinner
    lateinit var vPhone: EditText
    lateinit var vEmail: EditText
    lateinit var vCharityFrame: View
    lateinit var vCharity: TextView
    lateinit var vMoreInfoFrame: View
    lateinit var vSaveButton: View

    /**
     * The content frame below carries this id, so anything placed into the activity's fragment
     * frame by id lands inside this frame, above the scroll view, because a FrameLayout draws
     * later children on top.
     */
    val ID_FRAME = BaseActivity.FRAGMENT_FRAME_ID

    override fun createView(context: Context) {
        itemView = AnkoContext.create(context).linearLayout {
            orientation = LinearLayout.VERTICAL
            // The Long literal needs toInt() because 0xffffffff exceeds Int's range; the bit
            // pattern becomes -1, which is opaque white in ARGB.
            setBackgroundColor(0xffffffff.toInt())

            // toolbar: back button on the left, title in the center
            frameLayout {
                vBackButton = imageView {
                    setImageResource(R.drawable.ic_back)
                    // 17dp of padding on every side enlarges the touch target around the icon; at
                    // density 2.0 this is 34px per side.
                    padding = dip(17)
                }.lparams {
                    gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                }.asWrapper()

                vToolbarTitle = typefaceTextView {
                    textColor = 0xff8a8a8a.toInt()
                    textSize = getSizeTextMain()
                    text = "Your profile"
                    setAllCaps(true)
                    typeface = getFontRadicalBold()
                }.lparams {
                    gravity = Gravity.CENTER
                }.asWrapper()
            }

            dividerLightView()

            frameLayout {
                id = ID_FRAME

                scrollView {
                    // Only the scroll bar is hidden; scrolling itself still works.
                    isVerticalScrollBarEnabled = false

                    linearLayout {
                        orientation = LinearLayout.VERTICAL
                        padding = dip(14)

                        typefaceTextView {
                            text = wording("W_PAI1", "This helps brands send you amazing sponsorships")
                            textSize = 14f
                            typeface = getFontRadicalRegular()
                            setTextColorResource(R.color.text_dark_gray)
                            // Padding is on the bottom only, separating the hint text from the
                            // avatar.
                            setPadding(0, 0, 0, dip(8))
                        }
                        // The avatar is a fixed 90dp square centered horizontally with 16dp
                        // margin; its image is not set here.
                        vAvatar = imageView().lparams(dip(90), dip(90)) {
                            gravity = Gravity.CENTER_HORIZONTAL
                            margin = dip(16)
                        }
                        dividerLightView()

                        infoItemWithEditText(R.string.username, InputType.TYPE_CLASS_TEXT, R.string.username_desc).let {
                            vUsername = it.second.asWrapper()
                            // the row consumes clicks without any action
                            it.first.setOnClickListener { }
                        }
                        dividerLightView()

                        infoItem(R.string.interests, R.string.sh_pi_interests_desc).let {
                            vCategoriesFrame = it.first.asWrapper()
                            vCategories = it.second.asWrapper()
                        }
                        dividerLightView()

                        infoItem(R.string.birthday).let {
                            vBirthdayFrame = it.first.asWrapper()
                            vBirthday = it.second.asWrapper()
                        }
                        dividerLightView()

                        infoItemWithSpinner(R.string.gender).let {
                            // Setting a listener also makes the row clickable, so taps on the row
                            // are absorbed here; the spinner itself stays the element users
                            // interact with.
                            it.first.setOnClickListener { }
                            vGender = it.second.asWrapper()
                        }
                        dividerLightView()

                        infoItemWithEditText(R.string.phone, InputType.TYPE_CLASS_PHONE, R.string.sh_pi_phone_desc).let {
                            vPhone = it.second.asWrapper()
                            it.first.setOnClickListener { }
                        }
                        dividerLightView()

                        infoItemWithEditText(R.string.email, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, R.string.sh_pi_email_desc).let {
                            vEmail = it.second.asWrapper()
                            it.first.setOnClickListener { }
                        }
                        dividerLightView()

                        infoItem(R.string.charity, R.string.charity_desc).let {
                            vCharityFrame = it.first.asWrapper()
                            vCharity = it.second.asWrapper()
                        }
                        dividerLightView()

                        // Only the row container is kept because this row has no value view to
                        // update.
                        vMoreInfoFrame = infoItem(R.string.sh_pi_more_info).first.asWrapper()
                    }
                }

                // Added after the scroll view, so it is drawn over the top edge of the scrolling
                // content rather than pushing it down.
                shadowLine { }

            }.lparams(matchParent, 0) {
                weight = 1f
            }

            // The last child, so it sits below the weighted frame.
            vSaveButton = mainButtonOk { setText(R.string.save) }
        }
    }
}
