/*
 * Builds one list row in code with Anko: a vertical container holding a bordered horizontal row
 * and a light divider beneath it. The row holds two 40dp rounded images, a weighted centre area
 * with name and secondary text, the "tap to post" and "connect" labels, and a hidden tinted check
 * icon. Each lateinit field is assigned while createView runs. So the fields are readable only
 * after the secondary constructor or an explicit createView call.
 */
package com.selvatec.android.ui.post

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.awesomeColoredTypefaceTextView
import com.selvatec.android.extension.colorPayoutTextBlack
import com.selvatec.android.extension.colorWhite
import com.selvatec.android.extension.dividerLightView
import com.selvatec.android.extension.fontRadicalRegular
import com.selvatec.android.extension.roundedImageView
import com.selvatec.android.extension.textViewMain
import com.selvatec.android.extension.textViewRegular
import com.selvatec.android.utils.Utils
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class AddSocialUIManual() : AnkoComponent<Context> {
    /**
     * Set only by the secondary constructor; with the no-arg constructor it stays uninitialized,
     * and reading it throws.
     */
    lateinit var itemView: View
    lateinit var vImage: ImageView
    lateinit var vAvatar: ImageView
    lateinit var vName: TextView
    lateinit var vSpecific: TextView
    lateinit var vTapToPost: TextView
    lateinit var vConnect: TextView
    lateinit var vPosted: TextView

    constructor(context: Context) : this() {
        // The false flag keeps Anko from installing the built view as an activity's content view;
        // the tree is only returned and stored.
        itemView = createView(AnkoContext.create(context, false))
    }

    override fun createView(ui: AnkoContext<Context>): LinearLayout {
        return with(ui) {
            linearLayout {
                orientation = LinearLayout.VERTICAL
                // Adds 6dp above and below the row, outside its bordered background.
                verticalPadding = dip(6)

                linearLayout {
                    setBackgroundResource(R.drawable.bg_white_border)

                    // No image is set here, so this slot stays empty until some code assigns one.
                    vImage = roundedImageView().lparams(dip(40), dip(40)) {
                        margin = dip(4)
                    }
                    vAvatar = roundedImageView {
                        // The avatar starts out showing the close icon rather than being blank.
                        imageResource = R.drawable.ic_close_white
                    }.lparams(dip(40), dip(40)) {
                        margin = dip(4)
                    }

                    frameLayout {
                        linearLayout {
                            vName = textViewRegular {
                                typeface = fontRadicalRegular
                                textSize = 14f
                                textColor = colorPayoutTextBlack
                            }

                            vSpecific = textViewMain {
                                textSize = 12f
                                leftPadding = dip(8)
                                // The main colour is read from preferences once, at build time, so
                                // later preference changes don't affect an existing row.
                                textColor = Interactors.preferences.mainColor
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER_VERTICAL
                            }


                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER
                        }


                    }.lparams(0, wrapContent, 1f) {
                        gravity = Gravity.CENTER
                    }


                    // Full row height plus vertical centering keeps this label lined up with the
                    // 40dp images.
                    vTapToPost = textViewRegular {
                        typeface = fontRadicalRegular
                        textSize = 14f
                        textColorResource = R.color.text_blue_light
                        gravity = Gravity.CENTER_VERTICAL
                        rightPadding = dip(3)
                        text = "tap to post"
                    }.lparams(wrapContent, matchParent)

                    vConnect = textViewRegular {
                        typeface = fontRadicalRegular
                        textSize = 14f
                        textColorResource = R.color.app_text_dark_gray
                        rightPadding = dip(3)
                        gravity = Gravity.CENTER_VERTICAL
                        text = "connect"
                    }.lparams(wrapContent, matchParent)

                    // GONE rather than INVISIBLE, so this 25dp icon takes no room until it is
                    // shown.
                    vPosted = awesomeColoredTypefaceTextView {
                        visibility = View.GONE
                        textSize = 14f
                        textColor = colorWhite
                        gravity = Gravity.CENTER
                        rightPadding = dip(3)
                        textResource = R.string.font_icon_ok
                        // Tints the circle drawable with the same preference colour as the
                        // secondary text, also read only once.
                        backgroundDrawable = Utils.changeDrawableColor(context, R.drawable.bg_circle_main_color, Interactors.preferences.mainColor)
                    }.lparams(dip(25), dip(25)) {
                        gravity = Gravity.CENTER
                    }

                }

                // Sits in the outer vertical layout, so it spans the full width below the bordered
                // row.
                dividerLightView()
            }
        }
    }
}
