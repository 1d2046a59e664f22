/*
 * Uploads the post carried in the launching intent, shows its progress, then finishes with a
 * result code for the caller. onCreate binds the views, reads the post info and starts the upload.
 * The progress callback updates the bar and label, and the subscription's success or error branch
 * sets the result and finishes. Cancel also finishes, and onDestroy disposes the subscription so
 * no result arrives afterwards.
 */
package com.selvatec.android.ui.post

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.ui.sponsorHub.data.SponsorHubPostInfo
import com.selvatec.android.ui.sponsorHub.data.putExtra
import com.selvatec.android.utils.SponsorHubPostInfoUtils

import io.reactivex.disposables.Disposable

/**
 * Activity that uploads a post and shows its upload progress.
 */

class AUploadVideoProgress : Activity() {

    companion object {
        /**
         * These result codes differ from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can
         * tell a cancel from a failure.
         */
        const val ACT_CANCEL = 2
        const val ACT_ERROR = 3

        fun newIntent(context: Context, postInfo: SponsorHubPostInfo): Intent {
            return Intent(context, AUploadVideoProgress::class.java).putExtra(postInfo)
        }
    }

    lateinit var vProgressBar : ProgressBar
    lateinit var vProgressCount : TextView

    lateinit var postInfo: SponsorHubPostInfo

    var sub: Disposable? = null

    /**
     * Throws if the post info has no post item, and is only valid after onCreate sets postInfo.
     */
    val item : PostItem get() = postInfo.postItem!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_upload_video)

        vProgressBar = findViewById(R.id.auv_progress_bar)
        vProgressCount = findViewById(R.id.auv_progress_count)

        findViewById<View>(R.id.auv_cancel).setOnClickListener { cancel() }
        // Must run before startUpload, which reads item; throws if the intent lacks post info.
        postInfo = SponsorHubPostInfoUtils.getSponsorHubPostInfo(intent)!!
        startUpload()
    }

    private fun startUpload() {
        val observable = Interactors.draftInteractor.createPost(item, postInfo){
            // The callback value is treated as a percentage: 40 sets the bar's progress to 40 and
            // the label to "Uploading: 40%".
            vProgressBar.progress = it
            vProgressCount.text = "Uploading: $it%"
        }

        sub = observable.scheduleIOUI().subscribe({
           Log.e("test", "post success")
            val toast = Toast.makeText(this,
                "Upload success!", Toast.LENGTH_LONG)
            toast.show()
            setResult(Activity.RESULT_OK)
            finish()
        },{
            Log.e("test","post error")
            setResult(ACT_ERROR)
            finish()
        })
    }


    override fun onDestroy() {
        sub?.dispose()
        super.onDestroy()
    }

    fun cancel() {
        setResult(ACT_CANCEL)
        finish()
    }

}
