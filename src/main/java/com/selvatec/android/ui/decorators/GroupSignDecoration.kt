/*
 * Draws a text label from a string resource near the top-left of chosen RecyclerView children.
 * Each Sign ties an adapter position to a string resource id; on every draw each visible child is
 * checked against every registered sign. Text size and padding come from dimension resources, and
 * the colour starts as black until setTextColor changes it.
 */
package com.selvatec.android.ui.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect

import androidx.recyclerview.widget.RecyclerView

import com.the8app.sdk.R

class GroupSignDecoration(context: Context) : RecyclerView.ItemDecoration() {

    class Sign(var position: Int, var signId: Int)

    private val decoratedItemsPositions = mutableListOf<Sign>()
    private val textPaint: Paint
    private val textPadding: Int

    init {
        val textSize = context.resources.getDimensionPixelSize(R.dimen.channelbar_text_size)
        textPadding = context.resources.getDimensionPixelSize(R.dimen.channelbar_text_margin)
        textPaint = Paint()
        textPaint.style = Paint.Style.FILL
        textPaint.color = Color.BLACK
        textPaint.textSize = textSize.toFloat()
        textPaint.isAntiAlias = true
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0..parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val viewPosition =  parent.getChildAdapterPosition(child)
            decoratedItemsPositions.forEach {
                // Signs are not deduplicated, so several for one position draw their texts on top
                // of each other.
                if (it.position == viewPosition) {
                    val bound = Rect()
                    val text = parent.context.getString(it.signId)
                    textPaint.getTextBounds(text, 0, text.length, bound)
                    // The baseline sits the measured text height below child.top plus padding, so
                    // the text lands roughly textPadding inside the child's top-left corner.
                    c.drawText(text, (child.left + textPadding).toFloat(), (child.top + textPadding + bound.height()).toFloat(), textPaint)
                }
            }
        }
    }

    fun addSign(sign: Sign) {
        decoratedItemsPositions.add(sign)
    }

    fun clearSigns() {
        decoratedItemsPositions.clear()
    }

    /**
     * Changes the one shared Paint, so every sign drawn afterwards uses the new colour.
     */
    fun setTextColor(textColor: Int) {
        textPaint.color = textColor
    }
}
