/*
 * Base for players that expose their view and a full-screen flag.
 */
package com.selvatec.android.ui.videoplayer

import android.view.View

abstract class VideoPlayer<T: View> : PlayerLifecycle, PlayerBehavior {

    abstract var playerView: T

    protected var allowFullScreen = false
}
