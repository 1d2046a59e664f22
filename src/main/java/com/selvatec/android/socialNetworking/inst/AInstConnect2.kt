/*
 * Guides a user through proving ownership of an Instagram account by commenting a given emoji on a
 * post, then asks the server to connect that account. onCreate reads an InstagramUser from the
 * launching intent and shows its thumbnail, fetching it first when absent. The main button opens
 * the post in the Instagram app and sets emojiRequested, so each later onResume calls
 * checkConnection. The activity result stays RESULT_CANCELED unless the connection succeeds or a
 * PERFORM_MERGE_REQUEST result comes back; either way the username is returned under KEY_USERNAME.
 */
package com.selvatec.android.socialNetworking.inst

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.datamodel.apiv2.settings.SocialNetworkCreds
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.network.InstagramUser
import com.selvatec.android.sdk.internal.wording
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.post.fb.FBSuccessPopupUi
import com.selvatec.android.ui.sponsorHub.settings.socialInfo.handleConnectionError
import com.selvatec.android.utils.NetworkUtils

class AInstConnect2: BaseActivity() {

    lateinit var user: InstagramUser
    lateinit var vThumbnail: ImageView
    lateinit var vNext: TextView
    lateinit var vEmoji: TextView

    var emojiRequested: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cancelled is the default so that leaving by back or finish reports failure; only the
        // success paths overwrite it.
        setResult(Activity.RESULT_CANCELED)
        setContentView(R.layout.a_connect_inst2)
        // The "user" extra is the Gson JSON written by newIntent.
        user = Gson().fromJson(intent.getStringExtra("user"), InstagramUser::class.java)
        vThumbnail = findViewById(R.id.aci2_thumbnail)
        vNext = findViewById(R.id.aci2_main_button)
        vEmoji = findViewById(R.id.aci2_emoji)


        findViewById<View>(R.id.aci2_back).setOnClickListener { finish() }

        findViewById<View>(R.id.aci2_emoji_click).setOnClickListener { copyEmoji() }
        vEmoji.setOnClickListener { copyEmoji() }
        vNext.setOnClickListener { next() }

        // The main button stays disabled until a thumbnail is known, whether it comes from the
        // extra or from getInfo.
        vNext.isEnabled = false
        vEmoji.text = user.emoji

        if(user.thumbnail == null) {
            // On success the fetched thumbnail is stored on user before loading; on error
            // internetConnectionError is shown and the button stays disabled.
            Interactors.api.instagram.getInfo(user.postUrl)
                .scheduleIOUI()
                .subscribe({
                    user.thumbnail = it.thumbnail

                    Interactors.glide.loadImage(user.thumbnail, vThumbnail, false)
                    vNext.isEnabled = true
                }, { internetConnectionError() })
        } else {
            Interactors.glide.loadImage(user.thumbnail, vThumbnail, false)
            vNext.isEnabled = true
        }
    }

    /**
     * Puts the emoji on the clipboard as unlabelled plain text so it can be pasted into the
     * Instagram comment.
     */
    fun copyEmoji() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(null, user.emoji)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Opens postUrl only in the Instagram package; if startActivity throws, for example when no
     * activity can handle the intent, a popup asks the user to install Instagram.
     */
    fun next() {
        try {
            val uri = Uri.parse(user.postUrl)
            val postIntent = Intent(Intent.ACTION_VIEW, uri)
            postIntent.`package` = "com.instagram.android"
            // The flag is set before the launch and is never cleared, so every later resume
            // re-runs checkConnection.
            emojiRequested = true
            startActivity(postIntent)
        } catch (e: Exception) {
            val popup = FBSuccessPopupUi(this)
            val dialog = AlertDialog.Builder(this).setView(popup.popup).create()
            popup.vTitle.text = "Oh-No!"
            popup.vText.text = "Looks like you have not installed Instagram app. Please install Instagram to continue."
            popup.vGotIt.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }

    override fun onResume() {
        super.onResume()

        // Back from Instagram after the emoji comment was requested: verify the connection
        if(emojiRequested) {
            checkConnection()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PERFORM_MERGE_REQUEST is treated as success and returns the username like the success popup
        // does.
        if(requestCode == PERFORM_MERGE_REQUEST) {
            setResult(Activity.RESULT_OK, Intent().putExtra(KEY_USERNAME, user.userName))
            finish()
        }
    }

    /**
     * Connects "Instagram" using only the username; the progress indicator is hidden on every
     * success and error branch before any dialog appears.
     */
    fun checkConnection() {
        showProgress()
        Interactors.api.client.connectSocialNetwork("Instagram", SocialNetworkCreds(userName = user.userName))
            .scheduleIOUI()
            .subscribe({
                hideProgress()
                val popup = FBSuccessPopupUi(this)
                val dialog = AlertDialog.Builder(this).setView(popup.popup).create()
                popup.vTitle.text = "Success!"
                popup.vText.text = wording("W_INSTOK", "You have connected your Instagram! You can now accept and post Instagram sponsorships.")
                // Only tapping the button finishes with RESULT_OK, so dismissing the dialog
                // another way leaves the activity open.
                popup.vGotIt.setOnClickListener {
                    setResult(Activity.RESULT_OK, Intent().putExtra(KEY_USERNAME, user.userName))
                    dialog.dismiss()
                    finish()
                }
                popup.vGotIt.text = "Okay"
                dialog.show()
            }, { e ->
                if(NetworkUtils.getNetworkError(e) == 499) {
                    hideProgress()
                    handleConnectionError(this, e, false)
                } else {
                    val errorCode = NetworkUtils.getNetworkError(e)
                    hideProgress()
                    // Code 497 shows the missing-emoji-comment message and 496 the public-account
                    // message; both only dismiss, so the user can comment again and resume to
                    // retry.
                    if(errorCode == 497 || errorCode == 496) {
                        val popup = FBSuccessPopupUi(this)
                        val dialog = AlertDialog.Builder(this).setView(popup.popup).create()
                        popup.vTitle.text = "Oh-No!"
                        popup.vText.text = if(errorCode == 497) "Looks like you haven’t added a comment with the provided emoji.  Please try again.\n\nPlease remember to wait 5 sec for the comment to be posted before coming back" else "To receive sponsorships you must connect public account."
                        popup.vGotIt.setOnClickListener { dialog.dismiss() }
                        popup.vGotIt.text = "Okay"
                        dialog.show()
                    } else {
                        // Any other error code, including an unparsed one, shows the generic
                        // internet connection error.
                        internetConnectionError()
                    }
                }
            })
    }

    companion object {
        /**
         * Serializes user with Gson into the "user" extra that onCreate parses back; KEY_USERNAME
         * is the result extra key.
         */
        fun newIntent(context: Context, user: InstagramUser) = Intent(context, AInstConnect2::class.java).putExtra("user", Gson().toJson(user))
        val KEY_USERNAME = "username"
    }
}
