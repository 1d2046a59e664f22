// Stand-in for the BalloonPopup library (not served), written for this project: a text balloon in a
// PopupWindow, shown over an anchor view, with the builder calls the SDK makes.
package it.beppi.balloonpopuplibrary

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

class BalloonPopup private constructor(private val popupWindow: PopupWindow) {

    val isShowing: Boolean
        get() = popupWindow.isShowing

    fun dismiss() = popupWindow.dismiss()

    enum class BalloonShape { oval, rounded_square, small_rounded_square, squared }

    enum class BalloonGravity { halftop_halfleft, halftop_halfright, halfbottom_halfleft, halfbottom_halfright, allbottom_center, alltop_center, center }

    class Builder(private val context: Context, private val anchor: View) {
        private var text = ""
        private var shape = BalloonShape.oval
        private var gravity = BalloonGravity.center
        private var offsetX = 0
        private var offsetY = 0
        private var textSize = 12f

        fun text(text: String) = apply { this.text = text }

        fun shape(shape: BalloonShape) = apply { this.shape = shape }

        fun gravity(gravity: BalloonGravity) = apply { this.gravity = gravity }

        fun offsetX(offsetX: Int) = apply { this.offsetX = offsetX }

        fun offsetY(offsetY: Int) = apply { this.offsetY = offsetY }

        fun textSize(textSize: Int) = apply { this.textSize = textSize.toFloat() }

        fun show(): BalloonPopup {
            val density = context.resources.displayMetrics.density
            val padding = (12 * density).toInt()
            val balloon = TextView(context).apply {
                text = this@Builder.text
                setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                setTextColor(Color.WHITE)
                setPadding(padding, padding, padding, padding)
                background = GradientDrawable().apply {
                    setColor(0xE0333333.toInt())
                    cornerRadius = when (this@Builder.shape) {
                        BalloonShape.oval -> 1000f
                        BalloonShape.rounded_square -> 16 * density
                        BalloonShape.small_rounded_square -> 6 * density
                        BalloonShape.squared -> 0f
                    }
                }
                measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            }
            val popupWindow = PopupWindow(balloon, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false).apply {
                isOutsideTouchable = true
            }
            balloon.setOnClickListener { popupWindow.dismiss() }
            val location = IntArray(2).also { anchor.getLocationInWindow(it) }
            val width = balloon.measuredWidth
            val height = balloon.measuredHeight
            val x = when (gravity) {
                BalloonGravity.halftop_halfleft, BalloonGravity.halfbottom_halfleft -> location[0] - width / 2
                BalloonGravity.halftop_halfright, BalloonGravity.halfbottom_halfright -> location[0] + anchor.width - width / 2
                else -> location[0] + (anchor.width - width) / 2
            }
            val y = when (gravity) {
                BalloonGravity.allbottom_center -> location[1] + anchor.height
                BalloonGravity.alltop_center -> location[1] - height
                BalloonGravity.halftop_halfleft, BalloonGravity.halftop_halfright -> location[1] - height / 2
                BalloonGravity.halfbottom_halfleft, BalloonGravity.halfbottom_halfright -> location[1] + anchor.height - height / 2
                BalloonGravity.center -> location[1] + (anchor.height - height) / 2
            }
            popupWindow.showAtLocation(anchor, Gravity.TOP or Gravity.START, x + offsetX, y + offsetY)
            return BalloonPopup(popupWindow)
        }
    }
}
