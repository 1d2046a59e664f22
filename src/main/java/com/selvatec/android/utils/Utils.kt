/*
 * Stateless helpers for input checks, connectivity, status-bar styling and drawable tinting. Each
 * takes the Context or Activity it needs and keeps nothing between calls.
 */
package com.selvatec.android.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import android.util.Patterns
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.the8app.sdk.R

object Utils {
    fun isValidEmail(aEmailString: CharSequence?): Boolean {
        // A null string is rejected before the platform email pattern has to match the whole text.
        return aEmailString !== null && Patterns.EMAIL_ADDRESS.matcher(aEmailString).matches()
    }

    fun isOnline(ctx: Context): Boolean {
        try {
            val connectivityManager = ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = connectivityManager.activeNetworkInfo
            // With no active network this property access throws, and the catch turns that, like
            // any other failure, into false.
            return netInfo.isConnectedOrConnecting
        } catch (e: Exception) {
            return false
        }
    }

    fun setStatusBarTransparent(activity: Activity, transparent: Boolean) {
        // Below Lollipop the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            val translucentFlags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            // Transparent mode clears the system-bar background flag and adds the translucent and
            // no-limits flags, so content is laid out under the status bar. Opaque mode reverses
            // both sets.
            val clearFlags = if (transparent) WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS else translucentFlags
            val addedFlags = if (transparent) translucentFlags else WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            val color = if (transparent) Color.TRANSPARENT else activity.resources.getColor(R.color.color_primary_dark)
            window.clearFlags(clearFlags)
            window.addFlags(addedFlags)
            window.statusBarColor = color
        }
    }

    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // Reads the platform's own status_bar_height dimension. If the id is not found, the result
        // stays 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun isBlank(sequence: CharSequence): Boolean {
        if (sequence.length == 0) {
            return true
        }
        // Any non-whitespace character ends the scan, so "  \t" is blank and " a " is not.
        for (element in sequence) {
            if (!Character.isWhitespace(element)) {
                return false
            }
        }
        return true
    }

    fun isEmpty(sequence: CharSequence): Boolean {
        return TextUtils.isEmpty(sequence) || isBlank(sequence)
    }

    fun changeDrawableColor(context: Context, drawableId: Int, newColor: Int): Drawable {
        val drawable = ContextCompat.getDrawable(context, drawableId)!!
        // mutate gives this drawable its own state, so the filter does not tint other drawables
        // loaded from the same resource.
        val wrappedDrawable = drawable.mutate()
        // SRC_IN keeps the drawable's alpha shape and replaces its colour with newColor.
        val filter = PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN)
        wrappedDrawable.setColorFilter(filter)
        return wrappedDrawable
    }
}
