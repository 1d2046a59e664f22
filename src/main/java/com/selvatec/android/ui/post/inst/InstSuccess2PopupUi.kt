/*
 * Builds a fixed popup view tree at construction: two tutorial images and caption-pasting
 * instructions inside a scroll view, then a "Got it!" label. The caller places popup wherever it
 * is shown, and uses vText, vTitle and vGotIt to change the wording or attach a tap handler. The
 * label sits outside the scroll view, so it stays below the scrolling content.
 */
package com.selvatec.android.ui.post.inst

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
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding

class InstSuccess2PopupUi(context: Context) {

  val popup: LinearLayout

  /**
   * These are assigned inside init while the tree is built, so all three are set once the
   * constructor returns.
   */
  lateinit var vText: TextView
  lateinit var vTitle: TextView
  lateinit var vGotIt: TextView

  init {
    // Passing false stops Anko from making this view an activity's content view, which leaves
    // placement to the caller.
    popup = AnkoContext.create(context, false).run {
      linearLayout {
        orientation = LinearLayout.VERTICAL
        val padding = dip(16)
        setPadding(padding, padding, padding, padding)

        // the scrolling window
        scrollView {
          linearLayout {
            orientation = LinearLayout.VERTICAL

            // images
            linearLayout {
              // This row keeps the default horizontal orientation, and both images have weight 1
              // so they share its width equally at 300dp tall.
              imageView { setImageResource(R.drawable.inst_tutor1) }
                  .lparams(height = dip(300),
                      width = matchParent) { weight = 1f }

              imageView { setImageResource(R.drawable.inst_tutor2) }
                  .lparams(height = dip(300),
                      width = matchParent) { weight = 1f }
            }

            // the text box
            vText = textViewMain {
              setTextSize(20f)
              bottomPadding = dip(16)
              gravity = Gravity.CENTER_HORIZONTAL
              text = "In Instagram, paste your caption in the 'Write a caption' field, and share your post."
            }

            // back instructions
            vTitle = typefaceTextView {
              setTypeface(fontRadicalRegular)
              text = "Make sure to copy the link to your post before you come back!"
              setTextSize(20f)
              topPadding = dip(20)
              bottomPadding = dip(16)
              gravity = Gravity.CENTER_HORIZONTAL
            }
          }
        }

        // close button
        vGotIt = textViewMain {
          setTextSize(20f)
          // The colour is read from preferences once here, so a later preference change does not
          // recolour this label.
          textColor = Interactors.preferences.mainColor
          gravity = Gravity.CENTER_HORIZONTAL
          text = "Got it!"
        }
      }
    }
  }
}
