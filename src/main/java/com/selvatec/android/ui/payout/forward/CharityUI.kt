/*
 * Builds one charity page with Anko: a grey FrameLayout holding a full-size, center-cropped
 * ImageView that the adapter loads the charity picture into.
 */
package com.selvatec.android.ui.payout.forward

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.selvatec.android.extension.getColorGrey
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent

class CharityUI {

    lateinit var itemView: View

    lateinit var vBackground: ImageView

    /**
     * Leaves both lateinit fields unset. Reading itemView before it is assigned throws, and
     * createView assigns only vBackground.
     */
    constructor()

    constructor(context: Context) : this() {
        itemView = createView(AnkoContext.create(context))
    }

    fun createView(ui: AnkoContext<out Context>): FrameLayout = with(ui) {
        frameLayout {

            backgroundColor = getColorGrey()


            vBackground = imageView {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams(width = matchParent, height = matchParent)


        }
    }

}
