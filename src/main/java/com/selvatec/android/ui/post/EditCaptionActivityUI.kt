/*
 * Builds the caption-editing screen in code with Anko's layout DSL as a single vertical column.
 * From top to bottom it holds a toolbar row with back button and title, a brief button, the image,
 * the caption field, two explanation texts and the submit button. The views that
 * EditCaptionActivity wires up are kept in lateinit fields assigned while itemView is built, so
 * they are ready as soon as the constructor returns.
 */
package com.selvatec.android.ui.post

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.the8app.sdk.R
import com.selvatec.android.extension.backButton
import com.selvatec.android.extension.fontRadicalBold
import com.selvatec.android.extension.lightGreyButton
import com.selvatec.android.extension.mainColorButton
import com.selvatec.android.extension.textViewMain
import com.selvatec.android.extension.toolbarTitle
import com.selvatec.android.ui.activities.UIContainer

import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.verticalLayout

class EditCaptionActivityUI(context: Context): UIContainer() {
    override val itemView: View = context.verticalLayout {
        frameLayout {
            vBack = backButton()
            toolbarTitle("Sponsored Post")
        }
        vBrief = lightGreyButton(R.string.review_brief)
        // Weight 1 makes the image take whatever height the other rows leave over.
        vImage = imageView { layoutParams = LinearLayout.LayoutParams(matchParent, matchParent, 1f) }
        vCaption = editText { hint = "Tap to add caption (optional)" }
        textViewMain { text = "NOW SUBMIT YOUR POST FOR APPROVAL."; typeface = fontRadicalBold; padding = dip(16) }
        textViewMain { text = "The brand will review your post and accept it or decline. We will let you know as soon as possible!"; setPadding(dip(16), 0, dip(16), dip(16)) }
        vSubmit = mainColorButton(R.string.submit_for_approval)
    }
    /**
     * Set inside the itemView builder; reading it before that builder runs throws.
     */
    lateinit var vBack: View
    lateinit var vBrief: View
    lateinit var vImage: ImageView
    lateinit var vCaption: EditText
    lateinit var vSubmit: View
}
