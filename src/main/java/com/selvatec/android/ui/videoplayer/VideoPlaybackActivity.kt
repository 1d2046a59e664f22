/*
 * Plays the video whose URL arrives in the launching intent, as built by newIntent, in a
 * UniversalVideoView from its layout, and relays resume, pause and destroy to that view.
 */
package com.selvatec.android.ui.videoplayer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.youtube.player.YouTubeBaseActivity
import com.the8app.sdk.R

class VideoPlaybackActivity : YouTubeBaseActivity() {

    private lateinit var playerView: UniversalVideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_video_playback)
        playerView = findViewById(R.id.player_view)
        // The extra is required, and launching without it throws on the non-null assertion.
        val url = intent.getStringExtra(KEY_URL)!!
        playerView.showVideo(url)
    }

    override fun onResume() {
        super.onResume()
        playerView.onResume()
    }

    override fun onPause() {
        // The view pauses its player before the framework's own pause handling runs.
        playerView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        playerView.onDestroy()
        super.onDestroy()
    }

    companion object {

        val KEY_URL = "url"

        fun newIntent(context: Context, url: String): Intent =
                Intent(context, VideoPlaybackActivity::class.java).apply { putExtra(KEY_URL, url) }
    }
}
