/*
 * Callbacks that let a player follow its host screen's lifecycle.
 */
package com.selvatec.android.ui.videoplayer

interface PlayerLifecycle {

    fun onResume()
    fun onPause()
    fun onDestroy()
}
