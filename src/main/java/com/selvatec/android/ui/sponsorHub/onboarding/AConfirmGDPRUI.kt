/*
 * Inflates the consent layout and keeps its two answer views and three text views for AConfirmGDPR
 * to wire up.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.the8app.sdk.R

import tt.uc.tests.UIContainerTestable
import tt.uc.tests.asWrapper

open class AConfirmGDPRUI : UIContainerTestable() {
    lateinit var vAgree: View
    lateinit var vDisagree: View
    lateinit var vText1: TextView
    lateinit var vText2: TextView
    lateinit var vTextPart4: TextView

    /**
     * Must run before any field is read, since all of them are lateinit; each view found in
     * itemView passes through asWrapper before it is stored.
     */
    override fun createView(context: Context) {
        // Inflated without a parent; the activity attaches it later through setContentView.
        itemView = LayoutInflater.from(context).inflate(R.layout.a_confirm_gdpr, null, false)
        vAgree = itemView!!.findViewById<View>(R.id.acg_agree).asWrapper()
        vDisagree = itemView!!.findViewById<View>(R.id.acg_disagree).asWrapper()
        vText1 = itemView!!.findViewById<TextView>(R.id.acg_text1).asWrapper()
        vText2 = itemView!!.findViewById<TextView>(R.id.acg_text2).asWrapper()
        vTextPart4 = itemView!!.findViewById<TextView>(R.id.acg_text4).asWrapper()
    }
}
