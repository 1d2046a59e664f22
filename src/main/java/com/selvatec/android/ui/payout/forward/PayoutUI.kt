/*
 * Builds the payout forward screen in code with Anko: a header with a back button and a centred
 * title with an arrow icon, a middle area, and a continue button at the bottom. The middle area
 * holds an empty content container above a balance section with a row of percentage radio buttons.
 * A hidden category list lies over that area. createView stores each view it creates in one of the
 * lateinit fields, so callers can only read those fields after createView has run.
 */
package com.selvatec.android.ui.payout.forward

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.backButton
import com.selvatec.android.extension.colorBackground
import com.selvatec.android.extension.colorPayoutTextBlack
import com.selvatec.android.extension.colorTextLightGrey
import com.selvatec.android.extension.colorWhite
import com.selvatec.android.extension.dividerBoldView
import com.selvatec.android.extension.dividerLightView
import com.selvatec.android.extension.fontRadicalBold
import com.selvatec.android.extension.fontRadicalRegular
import com.selvatec.android.extension.iconTextView
import com.selvatec.android.extension.mainButtonOk
import com.selvatec.android.extension.textViewMain
import com.selvatec.android.extension.textViewRegular
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.listView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.radioButton
import org.jetbrains.anko.radioGroup
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

/**
 * Each field refers to a view inside the tree built by createView, and reading any of them before
 * that call throws UninitializedPropertyAccessException.
 */
class PayoutUI : AnkoComponent<Context> {
    lateinit var vTitle: TextView
    lateinit var vTitleArrow: TextView
    lateinit var vCategoriesList: ListView
    /**
     * Only the Context constructor assigns this root view; calling createView directly, for
     * example through Anko's setContentView, fills the other fields but leaves itemView unset.
     */
    lateinit var itemView: View
    lateinit var vAccountTotalBalance: TextView
    lateinit var vCustomAmount: View
    lateinit var vPercents: RadioGroup
    lateinit var vBack: View
    lateinit var vContainer: FrameLayout
    lateinit var vContinue: TextView

    /**
     * The no-argument constructor builds nothing, so every field stays unset until createView is
     * called.
     */
    constructor()
    constructor(context: Context): this() {
        // AnkoContext.create is called without a parent view, so the tree is built but not
        // attached anywhere; whoever reads itemView must add it to a layout.
        itemView = createView(AnkoContext.create(context))
    }

    /**
     * Each call builds a new tree and reassigns every field to the new views, so views from an
     * earlier call are no longer reachable through this object.
     */
    override fun createView(ui: AnkoContext<Context>): LinearLayout = with(ui) {
        verticalLayout {
            setBackgroundColor(colorBackground)
            // A clickable root consumes taps that land on empty space, so they do not reach views
            // stacked underneath this screen.
            isClickable = true
            // The back button and the centred title row share this FrameLayout, so the title stays
            // centred on the screen no matter how wide the back button is.
            frameLayout  {
                vBack = backButton()
                linearLayout {
                    vTitle = textViewRegular {
                        textSize = 16f
                        textColor = colorPayoutTextBlack
                        text = "Select Charity Category"
                        gravity = Gravity.CENTER
                    }.lparams(width = wrapContent, height = matchParent)
                    vTitleArrow = iconTextView {
                        textSize = 16f
                        textColor = colorPayoutTextBlack
                        leftPadding = dip(5)
                        setText(R.string.font_icon_down_arrow)
                    }
                }.lparams {
                    gravity = Gravity.CENTER
                }
            }
            // This weighted frame takes the height left between the header and the continue
            // button. Its two children both fill it, and the list view, added second, is drawn on
            // top of the content when it is visible.
            frameLayout  {
                verticalLayout {
                    vContainer = frameLayout{
                    }.lparams(width = matchParent, height = 0) {weight = 1f}
                    dividerBoldView()
                    linearLayout {
                        orientation = LinearLayout.VERTICAL
                        horizontalPadding = dip(16)
                        gravity = Gravity.BOTTOM

                        textViewMain {
                            textSize = 16f
                            textColor = colorPayoutTextBlack
                            text = resources.getString(R.string.payout_avalable_balance)
                            typeface = fontRadicalBold
                            topPadding = dip(16)
                        }.lparams(width = matchParent, height = wrapContent)

                        vAccountTotalBalance = textViewMain {
                            textSize = 14f
                            textColor = colorPayoutTextBlack
                            // The text starts empty and appears only when other code sets it.
                            text = ""
                            typeface = fontRadicalRegular
                            verticalPadding = dip(16)
                        }.lparams(width = matchParent, height = wrapContent)

                        dividerLightView()

                        linearLayout {
                            verticalPadding = dip(16)
                            textViewMain {
                                textSize = 16f
                                typeface = fontRadicalBold
                                text = resources.getString(R.string.payout_forward_amount)
                                textColor = colorPayoutTextBlack
                            }.lparams(width = 0, height = wrapContent) {weight = 1f}
                            vCustomAmount = textViewMain {
                                text = "custom"
                                // The colour is read from the preferences once, while the view is
                                // built, so a later change to the setting does not reach this
                                // label.
                                textColor = Interactors.preferences.mainColor
                                textSize = 12f
                            }.lparams(width = wrapContent, height = wrapContent)
                        }

                        // Each button's id is the percentage it stands for
                        radioGroup() {
                            bottomPadding = dip(16)
                            orientation = LinearLayout.HORIZONTAL
                            // RadioGroup.checkedRadioButtonId returns -1 while no button is
                            // checked, so reading the chosen percentage from the id needs that
                            // case handled.
                            radioButton {
                                id = 10
                                text = "10%"
                                textColor = colorTextLightGrey
                                textSize = 14f
                            }.lparams(width = wrapContent, height = wrapContent)

                            radioButton {
                                id = 25
                                text = "25%"
                                textColor = colorTextLightGrey
                                textSize = 14f
                            }.lparams(width = wrapContent, height = wrapContent)

                            radioButton {
                                id = 50
                                text = "50%"
                                textColor = colorTextLightGrey
                                textSize = 14f
                            }.lparams(width = wrapContent, height = wrapContent)

                            radioButton {
                                id = 100
                                text = "100%"
                                textColor = colorTextLightGrey
                                textSize = 14f
                            }.lparams(width = wrapContent, height = wrapContent)
                        }.apply {
                            // apply runs before lparams and passes back the same group, so
                            // vPercents refers to the radio group whose layout params are then
                            // set.
                            vPercents = this
                        }.lparams(width = matchParent, height = wrapContent)

                    }.lparams(width = matchParent, height = wrapContent)
                }.lparams(width = matchParent, height = matchParent)
                vCategoriesList = listView{
                    // The list starts as GONE so that the balance content shows first; setting it
                    // to VISIBLE covers the whole middle area.
                    visibility = View.GONE
                    backgroundColor = colorWhite
                }.lparams(width = matchParent, height = matchParent)
            }.lparams(width = matchParent, height = matchParent) {weight = 1f}

            // The button sits outside the weighted frame, so it stays at the bottom of the screen
            // whatever the middle area shows.
            vContinue = mainButtonOk {
                setText(R.string.payout_forward_continue)
            }
        }
    }
}
