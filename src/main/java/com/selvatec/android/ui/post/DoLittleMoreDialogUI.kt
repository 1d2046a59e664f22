/*
 * Builds a dialog view with Anko: a title set to the do_little_more string, a message text view,
 * and a button labelled with the got_it_uppercase string. The root layout and the button come from
 * the pair that the dialog extension returns.
 */
package com.selvatec.android.ui.post

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import com.the8app.sdk.R
import com.selvatec.android.extension.dialog
import com.selvatec.android.extension.dialogText
import com.selvatec.android.extension.dialogTitle
import com.selvatec.android.ui.activities.UIContainer

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.setTextResource

class DoLittleMoreDialogUI(context: Context) : UIContainer() {
    val dialog : Pair<LinearLayout, TextView>
    override val itemView:LinearLayout
    val vButton:TextView
    lateinit var vMessage:TextView

    init {
        // The first item of the pair becomes itemView and the second becomes vButton.
        dialog = AnkoContext.create(context).dialog(R.string.got_it_uppercase){
            dialogTitle {
                setTextResource(R.string.do_little_more)
            }
            vMessage = dialogText()
        }
        itemView = dialog.first
        vButton = dialog.second
    }

}
