/*
 * Asks for an Instagram user name and checks it through the API client after each edit. It shows
 * the found avatar and enables next only after a check succeeds. next() stores the typed name on
 * the verified user and opens AInstConnect2 for result with request code 1. An OK answer from
 * there becomes this screen's result and closes it, and any other exit reports canceled.
 */
package com.selvatec.android.socialNetworking.inst

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.network.InstagramUser
import com.selvatec.android.ui.activities.BaseActivity

import tt.uc.tests.onTextChanged

class AInstConnect1 : BaseActivity() {

    companion object {
        fun newIntent(context: Context) : Intent {
            return Intent(context, AInstConnect1::class.java)
        }
    }

    lateinit var vAvatar : ImageView
    lateinit var vUserName : EditText
    lateinit var vNext : TextView
    /**
     * Set by a successful check and not cleared by a later failure. The next button stays disabled
     * until a check succeeds.
     */
    var user : InstagramUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Set first so that backing out or any exit other than the forwarded OK reports
        // RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED)

        setContentView(R.layout.a_connect_inst1)

        vAvatar = findViewById(R.id.aci1_avatar)
        vUserName = findViewById(R.id.aci1_username)
        vNext = findViewById(R.id.aci1_main_button)

        findViewById<View>(R.id.aci1_back).setOnClickListener { finish() }
        vNext.setOnClickListener { next() }

        // Runs once for the field's starting text. An empty field gives a disabled button and the
        // alert icon before any typing.
        updateNextButton()
        vUserName.onTextChanged { _, _, _, _ -> updateNextButton() }
    }

    fun updateNextButton() {
        val userName = vUserName.text.toString()

        if(userName.isEmpty()){
            vNext.isEnabled = false
            vAvatar.setImageResource(R.drawable.ic_instagram_post_alert)
        } else {
            // Each non-empty edit checks the name again, with the button disabled until it
            // answers. Only the answer for the name still in the field counts: success enables
            // the button and keeps the user for next(), an error shows the alert icon again.
            vNext.isEnabled = false
            Interactors.api.client.verifyInstagramUser(userName)
                    .scheduleIOUI()
                    .subscribe({  user ->
                        if (userName != vUserName.text.toString()) return@subscribe
                        Interactors.glide.loadCircleImage(user.avatar, vAvatar)
                        vNext.isEnabled = true
                        this.user = user

                        //load thumbnail of latest post
                        Interactors.api.instagram.getInfo(user.postUrl)
                                .scheduleIOUI()
                                .subscribe({ post ->
                                    user.thumbnail = post.thumbnail
                                }, {})

                    }, {
                        if (userName != vUserName.text.toString()) return@subscribe
                        vNext.isEnabled = false
                        vAvatar.setImageResource(R.drawable.ic_instagram_post_alert)
                    })
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches next(). Only an OK answer is forwarded, with its data. Otherwise
        // this screen stays open so another name can be tried.
        if(requestCode == 1 && resultCode == RESULT_OK){
            setResult(RESULT_OK, data)
            finish()
        }
    }

    fun next(){

        // Clicks reach this only while the button is enabled, and only a success for the current
        // name enables it, so user is set.
        val u = user!!
        u.userName = vUserName.text.toString()
        startActivityForResult(AInstConnect2.newIntent(this, u), 1)
    }

}
