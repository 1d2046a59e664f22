/*
 * Builds one list row in code with Anko: two rounded image slots, a name followed by a smaller
 * label in the app's main colour, and a trash icon area, with a divider underneath. The Context
 * constructor builds the row at once and stores its root in itemView. The no-arg constructor
 * leaves every view field unset until createView is called. Sizes grow with screen height, and
 * callers reach the inner views through the lateinit fields.
 */
package com.selvatec.android.ui.sponsorHub.settings.socialInfo

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.colorPayoutTextBlack
import com.selvatec.android.extension.dividerLightView
import com.selvatec.android.extension.fontRadicalRegular
import com.selvatec.android.extension.roundedImageView
import com.selvatec.android.extension.squareFrameLayout
import com.selvatec.android.extension.textViewMain
import com.selvatec.android.extension.textViewRegular

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.textColor

class SocialConnectUI() : AnkoComponent<Context> {

    /**
     * Because createView runs here, every lateinit field is assigned before this constructor
     * returns.
     */
    constructor(context: Context) : this() {
        itemView = createView(AnkoContext.create(context))
    }

    /**
     * All view fields are lateinit, so reading one before createView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itemView: View
    lateinit var vName: TextView
    lateinit var vSpecific: TextView
    lateinit var vImage: ImageView
    lateinit var vLogout: View
    lateinit var vAvatar: ImageView

    override fun createView(ui: AnkoContext<Context>): LinearLayout = with(ui) {
        // Extra size step for every 800 px of screen height
        val sizeStep = ctx.resources.displayMetrics.heightPixels / 800
        // Integer division means a 1920 px tall screen gives step 2, so the avatar is 42 dp, its
        // margin 5 dp, the label 13 sp and its padding 9 dp; screens under 800 px keep the base
        // sizes.
        val avatarSize = 38 + 2 * sizeStep
        val avatarMargin = 3 + sizeStep
        val specificTextSize = 11 + sizeStep
        val specificPadding = 7 + sizeStep

        verticalLayout {
            verticalPadding = dip(6)

            linearLayout {
                backgroundResource = R.drawable.bg_white_border

                // No image is set on vImage here, so it stays empty until a caller fills it.
                vImage = roundedImageView().lparams(width = dip(avatarSize), height = dip(avatarSize)) {
                    margin = dip(avatarMargin)
                }

                vAvatar = roundedImageView {
                    imageResource = R.drawable.ic_close_white
                }.lparams(width = dip(avatarSize), height = dip(avatarSize)) {
                    margin = dip(avatarMargin)
                }

                frameLayout {
                    linearLayout {
                        vName = textViewRegular {
                            typeface = fontRadicalRegular
                            textSize = 14f
                            textColor = colorPayoutTextBlack
                        }

                        vSpecific = textViewMain {
                            textSize = specificTextSize.toFloat()
                            leftPadding = dip(specificPadding)
                            textColor = Interactors.preferences.mainColor
                        }.lparams(width = wrapContent, height = wrapContent) {
                            gravity = Gravity.CENTER_VERTICAL
                        }
                    }.lparams(width = wrapContent, height = wrapContent) {
                        gravity = Gravity.CENTER

                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    gravity = Gravity.CENTER
                    // Weight 1 makes this frame take whatever width the image slots and trash area
                    // leave, keeping the text centred between them.
                    weight = 1f
                }

                vLogout = squareFrameLayout {
                    imageView {
                        imageResource = R.drawable.soc_con_garbage
                    }.lparams(width = dip(18), height = dip(18)) {
                        gravity = Gravity.CENTER
                    }
                }.lparams(width = dip(avatarSize + avatarMargin * 2), height = matchParent)

            }

            // The divider sits below the row, inside the outer vertical padding.
            dividerLightView()
        }
    }
}
