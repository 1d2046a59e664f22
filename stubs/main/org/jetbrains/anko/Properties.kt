// Stand-in for Anko (org.jetbrains.anko, not served), written for this project: the view properties
// the code sets, as wrappers over the real View/TextView/ImageView setters. Those Android has no getter
// for are write-only: reading them throws.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Reading a write-only property here compiles and throws UnsupportedOperationException at run
 * time, whereas Anko marks these getters deprecated at error level, so reading them does not
 * compile, and its noGetter throws AnkoException.
 */
private fun noGetter(name: String): Nothing = throw UnsupportedOperationException("'$name' is write-only")

var View.backgroundColor: Int
    get() = noGetter("backgroundColor")
    set(value) = setBackgroundColor(value)

var View.backgroundResource: Int
    get() = noGetter("backgroundResource")
    set(value) = setBackgroundResource(value)

var View.backgroundColorResource: Int
    get() = noGetter("backgroundColorResource")
    set(value) = setBackgroundColor(ContextCompat.getColor(context, value))

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

/** The same padding on all four sides. */
var View.padding: Int
    get() = noGetter("padding")
    set(value) = setPadding(value, value, value, value)

var View.horizontalPadding: Int
    get() = noGetter("horizontalPadding")
    set(value) = setPadding(value, paddingTop, value, paddingBottom)

var View.verticalPadding: Int
    get() = noGetter("verticalPadding")
    set(value) = setPadding(paddingLeft, value, paddingRight, value)

var View.leftPadding: Int
    get() = paddingLeft
    set(value) = setPadding(value, paddingTop, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(value) = setPadding(paddingLeft, paddingTop, value, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)

/** The same margin on all four sides. */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = noGetter("margin")
    set(value) = setMargins(value, value, value, value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var TextView.textColorResource: Int
    get() = noGetter("textColorResource")
    set(value) = setTextColor(ContextCompat.getColor(context, value))

var TextView.textResource: Int
    get() = noGetter("textResource")
    set(value) = setText(value)

var TextView.hintResource: Int
    get() = noGetter("hintResource")
    set(value) = setHint(value)

var TextView.hintTextColor: Int
    get() = currentHintTextColor
    set(value) = setHintTextColor(value)

var TextView.lines: Int
    get() = noGetter("lines")
    set(value) = setLines(value)

var ImageView.imageResource: Int
    get() = noGetter("imageResource")
    set(value) = setImageResource(value)
