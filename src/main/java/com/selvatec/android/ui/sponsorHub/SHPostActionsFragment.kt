/*
 * Shows a bottom action sheet for posting an offer, built in code with Anko over a translucent
 * full-screen backdrop. Each option row casts the host activity to AOfferDetails and calls the
 * matching handler there. Which rows appear depends on the two flags stored by newInstance and on
 * the entries of SDKInternal.customContentCreators. Tapping the backdrop or Cancel calls goBack.
 */
package com.selvatec.android.ui.sponsorHub

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.the8app.sdk.R
import com.selvatec.android.extension.colorDialogBackground
import com.selvatec.android.extension.colorTextSecondary
import com.selvatec.android.extension.colorWhite
import com.selvatec.android.extension.colorWhite99
import com.selvatec.android.extension.dividerLightView
import com.selvatec.android.sdk.internal.SDKInternal
import com.selvatec.android.ui.activities.BaseFragment

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.sdk15.listeners.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class SHPostActionsFragment : BaseFragment() {
	companion object {
		/**
		 * Stores both flags in the arguments Bundle under the keys that onCreateView reads back.
		 * onCreateView dereferences arguments with !!, so the fragment must be created through
		 * this method and not through the bare constructor.
		 */
		fun newInstance (showLater: Boolean, youtubeNeeded: Boolean = false) = SHPostActionsFragment().apply {
			arguments = Bundle().apply {
				putBoolean("showLater", showLater)
				putBoolean("youtubeNeeded", youtubeNeeded)
			}
		}
	}
	override fun onCreateView (inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = UI {
		frameLayout {
			layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
			backgroundColor = colorWhite99
			// Because the full-screen frame is clickable, taps outside the card reach this handler
			// and dismiss the sheet instead of passing to views underneath.
			isClickable = true
			onClick {
				goBack()
			}

			linearLayout {
				orientation = LinearLayout.VERTICAL
				backgroundColor = colorDialogBackground
				padding = dip(24)

				linearLayout {
					orientation = LinearLayout.VERTICAL
					setBackgroundResource(R.drawable.bg_white_rounded_corners)

					// The photo row and its divider appear only when youtubeNeeded is false; the
					// video row below is always shown.
					if (!arguments!!.getBoolean("youtubeNeeded", false)) {
						textView(R.string.action_photo) {
							textSize = 18f
							textColor = colorTextSecondary
							gravity = Gravity.CENTER

							// The host must be AOfferDetails, or this cast fails when the row is
							// tapped.
							onClick {
								(activity as AOfferDetails).onPostPhotoClick()
							}
						}.lparams(matchParent, dip(48))
						dividerLightView()
					}
					textView(R.string.action_video) {
						textSize = 18f
						textColor = colorTextSecondary
						gravity = Gravity.CENTER

						onClick {
							(activity as AOfferDetails).onPostVideoClick()
						}
					}.lparams(matchParent, dip(48))

					/* Custom Content creators */
					SDKInternal.customContentCreators.forEach { creator ->
						dividerLightView()
						textView {
							textSize = 18f
							textColor = colorTextSecondary
							gravity = Gravity.CENTER
							text = "Create with ${creator.key}"

							onClick {
								(activity as AOfferDetails).onCreateCustomClick(creator.value)
							}
						}.lparams(matchParent, dip(48))
					}

					// The post-later row is added only when showLater was set to true in
					// newInstance.
					if (arguments!!.getBoolean("showLater", false)) {
						dividerLightView()
						textView {
							textSize = 18f
							textColor = colorTextSecondary
							gravity = Gravity.CENTER
							text = "Accept and post later"

							onClick {
								(activity as AOfferDetails).onPostLaterClick()
							}
						}.lparams(matchParent, dip(48))
					}
				}

				// Cancel sits outside the rounded card, 16dp below it, and dismisses the sheet the
				// same way as a backdrop tap.
				textView(R.string.cancel) {
					setBackgroundResource(R.drawable.bg_dark_gray_rounded_corners)
					textSize = 18f
					gravity = Gravity.CENTER
					textColor = colorWhite

					onClick {
						goBack()
					}
				}.lparams(matchParent, dip(48)) {
					topMargin = dip(16)
				}
			}.lparams(width = matchParent, height = wrapContent) {
				// Bottom gravity inside the frame pins the card and the Cancel button to the
				// bottom of the screen.
				gravity = Gravity.BOTTOM
			}
		}
	}.view
}
