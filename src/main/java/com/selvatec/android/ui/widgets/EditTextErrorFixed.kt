/*
 * Edit text whose error icon is pushed into the platform's private Editor through reflection, only
 * on SDK levels JELLY_BEAN and JELLY_BEAN_MR1. setError and onFocusChanged both go through
 * showErrorIconHax, which returns early on other levels. lastErrorIcon carries the icon between
 * those calls.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText that consumes the delete key while empty and, on API 16 and 17,
 * re-applies the error icon through the private Editor after errors and focus changes.
 */
class EditTextErrorFixed : AppCompatEditText {
    /**
     * Holds the icon from the latest setError call, including null, so that a focus change can
     * apply it again.
     */
    private var lastErrorIcon: Drawable? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the delete key before the IME sees it, but only while the text
        // is empty.
        if (TextUtils.isEmpty(text.toString()) && KeyEvent.KEYCODE_DEL == keyCode) {
            return true
        }
        return super.onKeyPreIme(keyCode, event)
    }

    override fun setError(error: CharSequence?, icon: Drawable?) {
        super.setError(error, icon)
        lastErrorIcon = icon

        // A null error skips the reflective call, but lastErrorIcon has already been updated.
        if (error != null) {
            showErrorIconHax(icon)
        }
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Runs after the superclass has handled focus, using the icon stored by the last setError.
        showErrorIconHax(lastErrorIcon)
    }

    private fun showErrorIconHax(icon: Drawable?) {
        if (icon == null) {
            return
        }

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN &&
            Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return
        }

        // Any lookup or invoke failure is caught and ignored, which leaves the platform's own
        // behavior in place.
        try {
            // TextView.mEditor (private)
            val editorField = Class.forName("android.widget.TextView").getDeclaredField("mEditor")
            editorField.isAccessible = true

            // Editor.setErrorIcon (private)
            val setErrorIconMethod = Class.forName("android.widget.Editor").getDeclaredMethod("setErrorIcon", Drawable::class.java)
            setErrorIconMethod.isAccessible = true
            // editorField.get(this) reads this view's Editor instance, and setErrorIcon is invoked
            // on it.
            setErrorIconMethod.invoke(editorField.get(this), icon)
        } catch (ignored: Exception) {
        }

    }

}
