/*
 * Shows text in fonts loaded from asset paths, caching each loaded Typeface in one map that all
 * instances share. Unless the view is in edit mode, construction calls prepare, which reads the
 * customTypeface styleable attribute and applies that font. Subclasses override prepare and call
 * super first. The typeface property stores the path and applies it the same way. A font
 * registered in SDKInternal.customFonts under the same path is used in place of the asset-loaded
 * one.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.the8app.sdk.R
import com.selvatec.android.sdk.internal.SDKInternal

import java.util.HashMap

open class TypefaceTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Keyed by asset path and kept for the life of the process, so each asset is read once no
         * matter how many views use it.
         */
        private val typefaces = HashMap<String, Typeface>()
    }

    /**
     * The asset path of the font last set this way, so callers can write typeface = fontRadicalBold.
     */
    var typeface: String = ""
        @JvmName("getTypefacePath") get
        @JvmName("setTypefacePath") set(value) {
            field = value
            setTypeface(value)
        }

    init {
        if (!isInEditMode) {
            // prepare is open and runs from this init block, so an override runs before its own
            // subclass's property initializers.
            prepare(attrs)
        }
    }

    open fun prepare(attrs: AttributeSet?) {
        this.setTypeface(attrs)
    }

    private fun setTypeface(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView)?.apply {
            getString(R.styleable.TypefaceTextView_customTypeface)?.apply {
                setTypeface(this)
            }
            // Returns the TypedArray to the framework once the attribute has been read.
            recycle()
        }
    }

    fun setTypeface(typefacePath: String) {
        typefaces.let {
            if (!it.containsKey(typefacePath)) {
                // The asset is loaded and cached before customFonts is checked, so this load also
                // runs for paths that customFonts overrides.
                val font = Typeface.createFromAsset(context.assets, typefacePath)
                it[typefacePath] = font
            }

            setTypeface(SDKInternal.customFonts[typefacePath] ?: it[typefacePath])
        }
    }
}
