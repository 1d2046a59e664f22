/*
 * Draws a circular radio indicator on an image view: a stroked ring and, while checked, a filled
 * inner dot, both in the preferences main color. The ring's stroke width comes from the
 * ColoredRadioButton styled attribute, falling back to 4dp. Setting isChecked triggers a redraw,
 * and the colors are read again on every draw.
 */
package com.selvatec.android.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.extension.colorModerateGrey
import org.jetbrains.anko.dip

class ColoredRadioButton : AppCompatImageView {
    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    /**
     * Property initializers run before a secondary constructor's body, so paintStroke already
     * exists when this is called from the constructors.
     */
    fun initialize(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val array = context.obtainStyledAttributes(attrs, R.styleable.ColoredRadioButton)

            array?.let {
                paintStroke.strokeWidth = array.getDimension(R.styleable.ColoredRadioButton_stroke_width, dip(4).toFloat())
                array.recycle()
            }
        }
    }

    var isChecked = false
        set(value) {
            field = value
            invalidate()
        }


    val paintStroke: Paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = context.dip(4).toFloat()
        isAntiAlias = true
    }
    val paintFill: Paint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // In the layout editor preview, a fixed grey is used instead of reading
        // Interactors.preferences.
        paintStroke.color =
            if (isInEditMode) colorModerateGrey else Interactors.preferences.mainColor

        paintFill.color =
            if (isInEditMode) colorModerateGrey else Interactors.preferences.mainColor

        // Both radii are computed from width alone. At width 48px and density 2, dip(4) is 8, so
        // the radius is 24 - 4 - 1 = 19, and the 8px ring's outer edge sits at 23.
        canvas?.drawCircle(width / 2f, height / 2f, width / 2f - dip(4) / 2 - 1, paintStroke)

        if (isChecked) {
            // With the same numbers, the dot radius is 24 - 12 = 12.
            canvas?.drawCircle(width / 2f, height / 2f, width / 2f - dip(6), paintFill)
        }
    }
}
