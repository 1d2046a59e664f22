/*
 * Draws page dots for a ViewPager and follows its page changes. setViewPager registers the view as
 * a listener on the pager, and the pager reports selections through onPageSelected. pageCount
 * reads the adapter on every measure and draw, so the number of dots follows the adapter. Setters
 * that change size request a layout as well as a redraw; colour setters only redraw.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * One circle per page of the ViewPager it is bound to, the current page's filled with fillColor and
 * the others with pageColor (outlined in fillColor when strokeWidth is above 0). Circle centres are
 * three radii apart.
 */
class CirclePageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs), ViewPager.OnPageChangeListener {
    private val pagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = 0xFFC6C6C6.toInt() }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = 0xFF333333.toInt() }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = 0xFF333333.toInt() }

    private var viewPager: ViewPager? = null
    private var currentPage = 0

    /**
     * Defaults to 3dp, converted to pixels by multiplying by the screen density.
     */
    var radius: Float = 3 * resources.displayMetrics.density
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    var isCentered: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    /** The same as isCentered. */
    var centered: Boolean
        /**
         * Renamed for the JVM because this property's setter would otherwise compile to
         * setCentered, the same signature isCentered's setter already has.
         */
        @JvmName("getCenteredAlias") get() = isCentered
        @JvmName("setCenteredAlias") set(value) {
            isCentered = value
        }

    var fillColor: Int
        get() = fillPaint.color
        set(value) {
            fillPaint.color = value
            strokePaint.color = value
            invalidate()
        }

    var pageColor: Int
        get() = pagePaint.color
        /**
         * Without this name, the setter would compile to setPageColor(Int) and clash with the
         * explicit function below.
         */
        @JvmName("setPageColorValue") set(value) {
            pagePaint.color = value
            invalidate()
        }

    fun setPageColor(color: Int) {
        pageColor = color
    }

    var strokeWidth: Float
        get() = strokePaint.strokeWidth
        set(value) {
            strokePaint.strokeWidth = value
            requestLayout()
            invalidate()
        }

    fun setViewPager(pager: ViewPager) {
        // Detaching from the previous pager keeps it from moving these dots any longer.
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager.addOnPageChangeListener(this)
        currentPage = pager.currentItem
        requestLayout()
        invalidate()
    }

    private val pageCount: Int
        get() = viewPager?.adapter?.count ?: 0

    private fun circlesWidth(count: Int): Float =
            if (count == 0) 0f else radius * 2 + radius * 3 * (count - 1) + strokeWidth

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The extra pixel makes up for the fraction that toInt drops.
        val width = paddingLeft + paddingRight + circlesWidth(pageCount).toInt() + 1
        val height = paddingTop + paddingBottom + (radius * 2 + strokeWidth).toInt() + 1
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount
        if (count == 0) return
        val available = width - paddingLeft - paddingRight
        // When centred, the dots start half the leftover width in; with 100px available and 33px
        // of dots, they start at 33.5.
        val left = paddingLeft + if (isCentered) (available - circlesWidth(count)) / 2 else 0f
        val cy = paddingTop + strokeWidth / 2 + radius
        for (i in 0 until count) {
            val cx = left + strokeWidth / 2 + radius + i * radius * 3
            canvas.drawCircle(cx, cy, radius, if (i == currentPage) fillPaint else pagePaint)
            // Only unselected dots get the outline, because the current dot is already filled in
            // the same colour.
            if (strokeWidth > 0 && i != currentPage) canvas.drawCircle(cx, cy, radius, strokePaint)
        }
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
