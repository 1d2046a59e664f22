/*
 * Hosts a walkthrough fragment chosen by the stored intro type, and returns RESULT_OK to its
 * caller once the walkthrough is completed. The fragment calls back through
 * WalkthroughHandler.onGoClicked. If GDPR is not required, the activity finishes at once.
 * Otherwise a popup leads to AConfirmGDPR, and only an OK result from there completes the flow.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selvatec.android.app.Interactors
import com.selvatec.android.ui.TActivity

/**
 * Returns RESULT_OK if completed
 */

class AWalkthrough : TActivity(), WalkthroughHandler {

    companion object {
        fun newIntent(context: Context) = Intent(context, AWalkthrough::class.java)
    }

    private lateinit var activityUi: AWalkthroughUI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default result is canceled, so any exit other than completion, such as Back, reports
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED)
        activityUi = AWalkthroughUI(this)
        setContentView(activityUi.itemView)

        val fType = Interactors.preferences.the8CloudSdkInfo.introType
        val data = Interactors.preferences.the8CloudSdkInfo.introData

        // Types 1 to 3 need the stored intro data to be non-null. Type 0 and any other value, such
        // as 7, use the type 0 fragment, which takes no data.
        showFragment(
                when(fType){
                    1 -> FWalkthroughType1.newInstance(data!!)
                    2 -> FWalkthroughType2.newInstance(data!!)
                    3 -> FWalkthroughType3.newInstance(data!!)
                    0 -> FWalkthroughType0.newInstance()
                    else -> FWalkthroughType0.newInstance()
                }
                ,activityUi.vContainer.id)
    }

    override fun onGoClicked() {
        if (!Interactors.preferences.the8CloudSdkInfo.isGDPRRequired){
            setResult(Activity.RESULT_OK)
            finish()
        }else{
            val gdprUi = GdprPopupUi(this)
            val dialog = AlertDialog.Builder(this)
                    .setView(gdprUi.popup)
                    .create()

            gdprUi.vGotIt.setOnClickListener{
                dialog.dismiss()
                startActivityForResult(
                        AConfirmGDPR.newIntent(this),
                        1002)
            }

            dialog.show()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A non-OK result leaves the walkthrough open so Go can be pressed again. The request code
        // is not checked.
        if (resultCode != Activity.RESULT_OK) return

        setResult(Activity.RESULT_OK)
        finish()
    }


}
