/*
 * Builds a popup view tree at construction time: two tutorial images side by side above three
 * centred text lines, all inside a vertical scroll area. Anko creates every view in the
 * constructor, so popup and the three lateinit text views are all set once the object exists. No
 * click handling is set here; it has to be attached through vGotIt.
 */
package com.selvatec.android.ui.post.fb

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.fontRadicalRegular
import com.selvatec.android.extension.textViewMain
import com.selvatec.android.extension.typefaceTextView

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding

class FBSuccess2PopupUi(context: Context) {
    /**
     * Root of the tree, which holds the scroll view inside 16dp of padding.
     */
    val popup: LinearLayout

    lateinit var vText: TextView
    lateinit var vTitle: TextView
    lateinit var vGotIt: TextView

    init {
        popup = AnkoContext.create(context).linearLayout {

            orientation = LinearLayout.VERTICAL
            padding = dip(16)

            // A ScrollView takes only one direct child, so the images and texts are wrapped in the
            // single vertical layout below.
            scrollView {
                linearLayout {
                    orientation = LinearLayout.VERTICAL
                    // Orientation keeps the LinearLayout default, horizontal, so both images share
                    // one 300dp-high row, and equal weights of 1f give them equal widths.
                    linearLayout {
                        imageView {
                            imageResource = R.drawable.fb_tutor1
                        }.lparams (
                            width = matchParent,
                            height = dip(300),
                            weight = 1f
                        )

                        imageView {
                            imageResource = R.drawable.fb_tutor3
                        }.lparams (
                            width = matchParent,
                            height = dip(300),
                            weight = 1f
                        )
                    }

                    vText = textViewMain {
                        textSize = 20f
                        bottomPadding = dip(16)
                        gravity = Gravity.CENTER_HORIZONTAL
                        text = "In Facebook, paste your caption in the ‘Say something about this photo’ field, and share your post."
                    }

                    // This view holds the reminder to copy the link, not a heading, and uses the
                    // regular font.
                    vTitle = typefaceTextView {
                        typeface = fontRadicalRegular
                        text = "Make sure to copy the link to your post before you come back!"
                        textSize = 20f
                        topPadding = dip(20)
                        bottomPadding = dip(16)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }

                    vGotIt = textViewMain {
                        textSize = 20f
                        // The colour is read once, when the popup is built, so a later change to
                        // mainColor leaves an existing popup as it was.
                        textColor = Interactors.preferences.mainColor
                        gravity = Gravity.CENTER_HORIZONTAL
                        text = "Got it!"
                    }
                }
            }
        }
    }
}
