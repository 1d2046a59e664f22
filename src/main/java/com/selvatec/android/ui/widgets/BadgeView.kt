package com.selvatec.android.ui.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import org.jetbrains.anko.dip

/**
 * A small red counter pinned to the top-end corner of target. The target is moved into a frame that
 * takes its place and layout params in its parent, with the badge over it. The badge starts hidden.
 */
class BadgeView(context: Context, target: View) : TextView(context) {
    init {
        visibility = View.GONE
        setTextColor(Color.WHITE)
        textSize = 10f
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
        minWidth = dip(16)
        minHeight = dip(16)
        setPadding(dip(4), 0, dip(4), 0)
        background = GradientDrawable().apply {
            cornerRadius = dip(8).toFloat()
            setColor(Color.RED)
        }

        val parent = target.parent as? ViewGroup
        if (parent != null) {
            val index = parent.indexOfChild(target)
            val params = target.layoutParams
            parent.removeView(target)
            val frame = FrameLayout(context)
            parent.addView(frame, index, params)
            frame.addView(target, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            frame.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        }
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
