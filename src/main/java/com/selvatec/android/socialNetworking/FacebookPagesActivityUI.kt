/*
 * Builds, with Anko, a full-screen picker for sharing to a timeline or to one of the given
 * Facebook pages. A toolbar row holds back and save buttons. Below it, a scrolling list has a
 * fixed Timeline row followed by one row per entry of pageList.pages, in list order. Each row's
 * layout goes into vLines and its hidden check image into vLinesImages at the same index, so index
 * 0 is Timeline and index i+1 is pages[i]. No listeners are attached here; vBack, vSave and the
 * two lists are exposed for that.
 */
package com.selvatec.android.socialNetworking

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.the8app.sdk.R
import com.selvatec.android.extension.backButton
import com.selvatec.android.extension.dividerLightView
import com.selvatec.android.extension.getColorAlmostWhite
import com.selvatec.android.extension.getColorBackground
import com.selvatec.android.extension.getColorWhite
import com.selvatec.android.extension.saveButton
import com.selvatec.android.extension.textViewMain
import com.selvatec.android.extension.toolbarTitle
import com.selvatec.android.extension.verticalSpacer
import com.selvatec.android.ui.activities.UIContainer
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.wrapContent

class FacebookPagesActivityUI(context: Context, pageList : FacebookHelper.FacebookPageList) : UIContainer()
{
    override val itemView : LinearLayout


    /**
     * Assigned inside the toolbar block during init, so both are set by the time the constructor
     * returns.
     */
    lateinit var vBack : View
   lateinit var  vSave : View

    /**
     * Row layouts and their check images are appended in display order, so the two lists stay the
     * same length and index-aligned.
     */
    var vLines = ArrayList<View>()
    var vLinesImages = ArrayList<ImageView>()


    init
    {
        itemView = AnkoContext.create(context).linearLayout {
            orientation = LinearLayout.VERTICAL
            backgroundColor = getColorBackground()
            // A clickable root consumes touches, so they don't fall through to views underneath
            // this layout.
            isClickable = true

            frameLayout {
                vBack = backButton()
                toolbarTitle(R.string.shareTo)
                vSave = saveButton()
            }

            dividerLightView()

            scrollView{
                backgroundColor = getColorAlmostWhite()

                linearLayout {
                    orientation = LinearLayout.VERTICAL

                    verticalSpacer(dip(10))

                    dividerLightView()

                    // "Timeline" line, selected by default-less check flag
                    linearLayout {
                        backgroundColor = getColorWhite()

                        padding = dip(10)


                        textViewMain {
                            text = "Timeline"

                        }.lparams(matchParent, wrapContent, 1f)


                        imageView {
                            // Starts hidden, so no row shows a check when the screen opens.
                            visibility = View.GONE
                            imageResource = R.drawable.check_flag

                            vLinesImages.add(this)
                        }.lparams(wrapContent, wrapContent){
                            gravity = Gravity.CENTER_VERTICAL
                        }

                    }.apply {
                        // Replaces the params the DSL assigned, so the row spans the full width
                        // and wraps to its text height.
                        this.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)

                        vLines.add(this)
                    }

                    dividerLightView()


                    verticalSpacer(dip(10))


                    textViewMain {
                        text = "CHOOSE A PAGE"

                    }.lparams(matchParent, wrapContent)


                    dividerLightView()


                    // An empty page list leaves only the Timeline row under the heading.
                    for(page in pageList.pages)
                    {
                        linearLayout {
                            backgroundColor = getColorWhite()

                            padding = dip(10)


                            textViewMain {
                                text = page.name

                            }.lparams(matchParent, wrapContent, 1f)


                            imageView {
                                visibility = View.GONE
                                imageResource = R.drawable.check_flag

                                vLinesImages.add(this)
                            }.lparams(wrapContent, wrapContent){
                                gravity = Gravity.CENTER_VERTICAL
                            }

                        }.apply {
                            this.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)

                            vLines.add(this)

                        }

                        dividerLightView()
                    }
                }
            }.lparams(matchParent, matchParent, 1f)
        }
    }

}
