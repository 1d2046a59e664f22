/*
 * Shows a countdown until the next sponsored post is allowed. onCreate reads the remaining time
 * from the intent extra into h, m and s, then starts a Timer that fires once a second. Each tick
 * calls decrementTime on the timer thread and posts the formatted text to the UI thread. onDestroy
 * cancels the timer, and callers build the launch intent with newInstance.
 */
package com.selvatec.android.ui.sponsorHub

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.ui.activities.BaseActivity
import java.util.Timer
import java.util.TimerTask

class TimeRestrictPostingActivity : BaseActivity() {

    private lateinit var ui: TimeRestrictPostingActivityUI

    private var h = 0
    private var m = 0
    private var s = 0

    private val timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = TimeRestrictPostingActivityUI(this)

        Interactors.glide.loadImage(R.drawable.time_restrict_bg, ui.vImage)

        // The extra holds the remaining time as "HH:mm:ss"
        ui.vTime.text = intent.getStringExtra(KEY_DATE).slice(0..7)
        // The extra must be at least eight characters with digits at these positions, e.g.
        // "01:05:09" gives h=1, m=5, s=9.
        h = intent.getStringExtra(KEY_DATE).slice(0..1).toInt()
        m = intent.getStringExtra(KEY_DATE).slice(3..4).toInt()
        s = intent.getStringExtra(KEY_DATE).slice(6..7).toInt()

        // With delay 0 the first tick runs at once, so the shown time drops by one second right
        // after launch.
        timer.schedule(object : TimerTask() {
            override fun run() {
                decrementTime()
                // Each part is padded to two digits, e.g. h=1, m=5, s=9 becomes "01:05:09".
                val displayTime = (if (h > 9) h.toString() else "0$h") + ":" + (if (m > 9) m.toString() else "0$m") + ":" + (if (s > 9) s.toString() else "0$s")
                // The task runs on the Timer's thread, and views may only be changed on the main
                // thread.
                runOnUiThread { ui.vTime.text = displayTime }
            }
        }, 0, 1000)

        ui.vButton.setOnClickListener {
            finish()
        }

        ui.vClose.setOnClickListener {
            finish()
        }

        setContentView(ui.itemView)
    }

    override fun onDestroy() {
        // The ticks end with the screen.
        timer.cancel()
        super.onDestroy()
    }

    /**
     * Borrows from the next larger unit, e.g. 01:00:00 becomes 00:59:59, while 00:00:00 matches no
     * branch and stays at zero.
     */
    fun decrementTime() {
        when {
            s != 0 -> --s
            m != 0 -> { m-- ; s = 59 }
            h != 0 -> { h--; m = 59; s = 59 }
        }
    }

    companion object {
        var KEY_DATE = "source"
            private set

        fun newInstance(context: Context, date: String) = Intent(context, TimeRestrictPostingActivity::class.java).apply {
            putExtra(KEY_DATE, date)
        }
    }
}
