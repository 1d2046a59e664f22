// Stand-in for the YouTube Android Player API's base activity (not served), written for this project: a plain
// activity; the SDK's own player view plays the video.
package com.google.android.youtube.player

import android.app.Activity

open class YouTubeBaseActivity : Activity()
