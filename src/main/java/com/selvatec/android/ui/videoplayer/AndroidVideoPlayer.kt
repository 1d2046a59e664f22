/*
 * Wraps a framework VideoView in a full-size FrameLayout, loads one URL into it, and shows a
 * loading dialog until playback is ready. setUp must run before any other method, because it
 * creates the lateinit playerView and videoContainer that play, stop and the lifecycle callbacks
 * use. play opens the dialog and registers prepared and error listeners that both close it, then
 * starts the view. onDestroy closes any dialog still open and stops playback.
 */
package com.selvatec.android.ui.videoplayer

import android.app.ProgressDialog
import android.content.Context
import android.media.MediaPlayer
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.Toast
import android.widget.VideoView
import org.jetbrains.anko.indeterminateProgressDialog

class AndroidVideoPlayer(private val url: String): VideoPlayer<VideoView>() {
    override lateinit var playerView: VideoView

    lateinit var videoContainer: FrameLayout

    /**
     * Only play() assigns this, so any other use must first check that it is initialized, as
     * onDestroy does.
     */
    private lateinit var dialog: ProgressDialog

    fun allowFullScreen() {
        allowFullScreen = true
    }

    override fun setUp(context: Context) {
        initView(context)
        playerView.setVideoPath(url)
    }

    private fun initView(context: Context) {
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        videoContainer = FrameLayout(context).apply {
            layoutParams = params
        }
        val playerParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        }
        playerView = VideoView(context)
        val mediaController = MediaController(context)
        // Anchoring to the player view makes the media controls position themselves over the
        // video.
        mediaController.setAnchorView(playerView)
        playerView.setMediaController(mediaController)
        playerView.layoutParams = playerParams
        videoContainer.addView(playerView)
    }

    override fun play() {
        dialog = playerView.context.indeterminateProgressDialog("Please wait a bit…", "Loading video")
        playerView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer?) {
                dialog.dismiss()
            }
        })
        playerView.setOnErrorListener(object : MediaPlayer.OnErrorListener {
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                dialog.dismiss()
                Toast.makeText(playerView.context, "Failed to play video!", Toast.LENGTH_SHORT).show()
                // Returning false reports the error as unhandled, so VideoView's own error
                // handling still runs.
                return false
            }
        })
        playerView.start()
    }

    override fun stop() {
        playerView.stopPlayback()
    }

    override fun onResume() {
        playerView.resume()
    }

    override fun onPause() {
        playerView.pause()
    }

    override fun onDestroy() {
        // The loading dialog may still be up; its window must not outlive the screen.
        if (::dialog.isInitialized) dialog.dismiss()
        stop()
    }

}
