/*
 * Builds a screen layout in code with Anko: a header holding a back icon and a caption, a
 * scrolling body, and a bottom button. The secondary constructor inflates the layout at once and
 * keeps the root in itemView. While the tree is built, the public fields are pointed at specific
 * views, so callers can attach listeners or add child rows. The fields hold values only after
 * createView has run. vTip stays null when the preference check at build time is false.
 */
package com.selvatec.android.ui.sponsorHub.settings.socialInfo

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.awesomeColoredTypefaceTextView
import com.selvatec.android.extension.dividerLightView
import com.selvatec.android.extension.fromHtml
import com.selvatec.android.extension.getColorPayoutTextBlack
import com.selvatec.android.extension.getFontDomaineDispBold
import com.selvatec.android.extension.getFontRadicalBold
import com.selvatec.android.extension.getFontRadicalRegular
import com.selvatec.android.extension.getSizeTextMain
import com.selvatec.android.extension.mainButtonOk
import com.selvatec.android.extension.shadowLine
import com.selvatec.android.extension.textViewRegular
import com.selvatec.android.extension.typefaceTextView
import com.selvatec.android.sdk.internal.wording
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

/**
 * The no-argument primary constructor builds nothing, so itemView and the lateinit views stay
 * unset until createView is called.
 */
class SocialInfoActivityUI() : AnkoComponent<Context> {

    /**
     * Each lateinit field is assigned inside createView, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vBack: View
    lateinit var vContainer: LinearLayout
    lateinit var vNext: View
    lateinit var vFacebookButton: View
    /**
     * This field is nullable because the tip view is created only when the showHowItWorks
     * preference is true.
     */
    var vTip: View? = null
    lateinit var itemView: View

    constructor(context: Context) : this() {

        // The false argument keeps the built tree detached from any parent, so itemView is a
        // standalone root for the caller to place.
        itemView = createView(AnkoContext.create(context, false))
    }


    override fun createView(ui: AnkoContext<Context>) = with(ui) {
        linearLayout {
            orientation = LinearLayout.VERTICAL
            backgroundResource = R.color.white
            // A clickable root consumes touches, so taps on empty space do not reach views beneath
            // this layout.
            isClickable = true

            frameLayout {
                imageView {
                    vBack = this
                    setImageResource(R.drawable.ic_back)
                    padding = dip(17)
                }.lparams {
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                }

                typefaceTextView {
                    // The hex literal exceeds Int.MAX_VALUE, so Kotlin types it as Long, and toInt
                    // keeps the same 32 bits as an opaque ARGB color.
                    textColor = 0xff8a8a8a.toInt()
                    textSize = getSizeTextMain(this)
                    text = "connect"
                    isAllCaps = true
                    typeface = getFontRadicalBold()
                }.lparams {
                    gravity = Gravity.CENTER
                }
            }

            dividerLightView()

            frameLayout {

                scrollView {
                    padding = dip(16)
                    linearLayout {
                        orientation = LinearLayout.VERTICAL
                        textViewRegular {
                            textColor = getColorPayoutTextBlack()
                            textSize = 25f
                            typeface = getFontDomaineDispBold()
                            text = wording("W_SIA1", "Connect your accounts so more brands will want to sponsor you!")
                        }
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            textViewRegular {
                                textColor = getColorPayoutTextBlack()
                                textSize = 14f
                                typeface = getFontRadicalRegular()
                                text = "Connect at least one account."
                            }.lparams(wrapContent, wrapContent)

                            // The preference is read once while the view is built, so a later
                            // change has no effect on a layout that already exists.
                            if (Interactors.preferences.the8CloudSdkInfo.showHowItWorks) {
                                awesomeColoredTypefaceTextView {
                                    text = "e"
                                    textSize = 14f
                                    // vTip is set only on this branch, so callers must null-check
                                    // it before attaching a listener.
                                    vTip = this

                                }.lparams(dip(18), dip(18)) {

                                }
                            }

                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(12)
                        }

                        linearLayout {
                            orientation = LinearLayout.VERTICAL
                            padding = dip(16)
                            // This container starts empty, and the code that owns this UI fills it
                            // with account rows.
                            vContainer = this
                        }

                        // The field references the whole frame rather than the inner text, so a
                        // click listener set on it covers the full tappable area.
                        vFacebookButton = frameLayout {
                            textViewRegular {
                                gravity = Gravity.CENTER
                                textColor = getColorPayoutTextBlack()
                                textSize = 18f
                                // fromHtml turns the underline and bold tags into styled spans
                                // instead of showing them as literal text.
                                text = "<u>Tap to access <b>Facebook’s branded content tool.</b></u>".fromHtml()
                            }


                        }.lparams(width = matchParent, height = 0, weight = 1f) {

                        }


                    }.lparams(width = matchParent, height = 0)
                }.lparams(width = matchParent, height = matchParent) {

                }

                shadowLine {
                }
            }.lparams(width = matchParent, height = 0, weight = 1f)


            // vNext is exposed so the caller can handle the confirm action on this button.
            vNext = mainButtonOk {
                setText(R.string.next_uppercase)
            }


        }
    }

}
