/*
 * Builds the walkthrough layout in code with Anko: a root frame holding one full-size frame,
 * exposed as vContainer, whose id is TActivity.FRAGMENT_FRAME_ID so fragments can be placed in it.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

import android.content.Context
import android.widget.FrameLayout
import com.selvatec.android.ui.TActivity
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent

class AWalkthroughUI(context: Context) {

    lateinit var vContainer: FrameLayout
    val itemView: FrameLayout = with(AnkoContext.create(context)) {
        frameLayout{
            // fragment container used by AWalkthrough
            vContainer = frameLayout{
                id = TActivity.FRAGMENT_FRAME_ID
            }.lparams(matchParent, matchParent)
        }
    }
}
