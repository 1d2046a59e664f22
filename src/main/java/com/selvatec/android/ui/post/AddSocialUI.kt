/*
 * Builds a list-row style view in code with Anko: a vertical container holding a bordered
 * horizontal row and a light divider beneath it. The row holds two rounded images, a weighted area
 * with the name and a "specific" label side by side, and a red status label at the end. All sizes
 * are derived from screen height when the view is built. The Context constructor builds the view
 * at once, so every lateinit view field is set; with the no-argument constructor they stay unset
 * until createView runs.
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
import com.selvatec.android.extension.colorPayoutTextBlack
import com.selvatec.android.extension.colorRed
import com.selvatec.android.extension.dividerLightView
import com.selvatec.android.extension.fontRadicalRegular
import com.selvatec.android.extension.roundedImageView
import com.selvatec.android.extension.textViewMain
import com.selvatec.android.extension.textViewRegular
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class AddSocialUI() : AnkoComponent<Context> {

    /**
     * Only the Context constructor assigns this; reading it or any view field before createView
     * runs throws UninitializedPropertyAccessException.
     */
    lateinit var itemView: View
    lateinit var vImage: ImageView
    lateinit var vAvatar: ImageView
    lateinit var vName: TextView
    lateinit var vStatus: TextView
    lateinit var vSpecific: TextView

    constructor(context: Context) : this() {
        // Passing false means the built view is not attached to any parent.
        itemView = createView(AnkoContext.create(context, false))
    }

    /**
     * The outer linearLayout is the last expression inside with(ui), so it becomes the return
     * value.
     */
    override fun createView(ui: AnkoContext<Context>): LinearLayout = with(ui) {

        // Sizes grow by one step for every 800 px of screen height
        val pixels = ctx.resources.displayMetrics.heightPixels
        // Integer division, so for example 1920 px gives base 2, which yields imageSize 42,
        // imageMargin 5, baseSmall 13 and padding 9. Any height under 800 gives base 0 and the
        // minimum values 38, 3, 11 and 7.
        val base = pixels / 800
        val imageSize = base * 2 + 38
        val imageMargin = base * 1 + 3
        val baseSmall = base * 1 + 11
        val padding = base * 1 + 7

            linearLayout {

                orientation = LinearLayout.VERTICAL
                verticalPadding = dip(6)

                linearLayout {

                    backgroundResource = R.drawable.bg_white_border

                    // No image is set here, so vImage stays empty until a drawable is assigned to
                    // it.
                    vImage = roundedImageView().lparams(dip(imageSize), dip(imageSize)) {
                        margin = dip(imageMargin)
                    }

                    vAvatar = roundedImageView {
                        imageResource = R.drawable.ic_close_white
                    }.lparams(dip(imageSize), dip(imageSize)) {
                        margin = dip(imageMargin)
                    }

                    frameLayout {
                        linearLayout {
                            vName = textViewRegular {
                                typeface = fontRadicalRegular
                                textSize = 14f
                                textColor = colorPayoutTextBlack
                            }
                            vSpecific = textViewMain {
                                // Label text size scales with base, unlike the fixed 14f name and
                                // status text.
                                textSize = baseSmall.toFloat()
                                leftPadding = dip(padding)
                                textColor = Interactors.preferences.mainColor
                            }.lparams {
                                gravity = Gravity.CENTER_VERTICAL
                            }
                        }.lparams {
                            gravity = Gravity.CENTER
                        }
                    }.lparams(0, wrapContent, 1f) {
                        gravity = Gravity.CENTER
                    }

                    vStatus = textViewRegular {
                        typeface = fontRadicalRegular
                        textSize = 14f
                        textColor = colorRed
                        gravity = Gravity.CENTER_VERTICAL
                    }.lparams(wrapContent, matchParent)
                }

                dividerLightView()
            }
    }
}
