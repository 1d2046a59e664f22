package com.selvatec.android.ui.videoplayer

import android.content.Context

/**
 * Call setUp first to build the view and load media, then play.
 */
interface PlayerBehavior {

    /**
     * Initialize the view and load media for the player
     *
     * @param context The android app context
     */
    fun setUp(context: Context)

    /**
     * Start playing the media
     */
    fun play()

    /**
     * Stop the playback
     */
    fun stop()
}
