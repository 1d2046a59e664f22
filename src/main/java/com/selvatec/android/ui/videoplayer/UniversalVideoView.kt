/*
 * Hosts one AndroidVideoPlayer inside a FrameLayout that layouts can inflate, and forwards
 * lifecycle events to it. setupPlayer builds and configures a player for the URL and adds its
 * container; showVideo then starts playback.
 */
package com.selvatec.android.ui.videoplayer

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

class UniversalVideoView : FrameLayout {

    private var videoPlayer: AndroidVideoPlayer? = null

    val player: VideoPlayer<*>?
        get() = videoPlayer

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun showVideo(url: String) {
        setupPlayer(url)
        videoPlayer?.play()
    }

    fun setupPlayer(url: String) {
        // This keeps at most one player container in this layout on repeated calls.
        removeAllViews()
        videoPlayer = AndroidVideoPlayer(url).apply {
            // Inside apply, context and addView resolve to this layout, while videoContainer
            // belongs to the new player.
            setUp(context)
            allowFullScreen()
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(videoContainer, params)
        }
    }

    fun onPause() {
        videoPlayer?.onPause()
    }

    fun onResume() {
        videoPlayer?.onResume()
    }

    fun onDestroy() {
        videoPlayer?.onDestroy()
    }
}
