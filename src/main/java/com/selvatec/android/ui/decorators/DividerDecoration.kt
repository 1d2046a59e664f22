/*
 * Draws one shared Drawable over RecyclerView children as a divider. Subclasses supply each
 * child's box through the four abstract getters, and the padding fields inset it. Only children
 * whose adapter position was registered are decorated, or every child while none are registered.
 */
package com.selvatec.android.ui.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class DividerDecoration(context: Context, dividerResId: Int) : RecyclerView.ItemDecoration() {

    /**
     * The same Drawable instance serves every child; its bounds are reset just before each draw.
     */
    protected var divider: Drawable = context.resources.getDrawable(dividerResId)
    private val decoratedItemsPositions = ArrayList<Int>()

    var paddingLeft = 0
    var paddingRight = 0
    var paddingTop = 0
    var paddingBottom = 0

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0..parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val viewPosition =  parent.getChildAdapterPosition(child)
            // An empty list means every child is decorated; a position added twice changes nothing
            // since only contains is checked.
            if (decoratedItemsPositions.isEmpty() || decoratedItemsPositions.contains(viewPosition)) {
                val left = getLeft(parent, child) + paddingLeft
                // Left and top padding are added while right and bottom are subtracted, so all
                // four shrink the box inward.
                val right = getRight(parent, child) - paddingRight
                val top = getTop(parent, child) + paddingTop
                val bottom = getBottom(parent, child) - paddingBottom
                divider.setBounds(left, top, right, bottom)
                divider.draw(c)
            }
        }
    }

    fun addDecoratedItemsPositions(vararg positions: Int) {
        positions.forEach {
            decoratedItemsPositions.add(it)
        }
    }

    protected abstract fun getLeft(parent: RecyclerView, child: View) : Int
    protected abstract fun getRight(parent: RecyclerView, child: View) : Int
    protected abstract fun getTop(parent: RecyclerView, child: View) : Int
    protected abstract fun getBottom(parent: RecyclerView, child: View) : Int

}
