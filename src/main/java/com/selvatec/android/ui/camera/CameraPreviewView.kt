/*
 * TextureView that sizes itself to a chosen aspect ratio; setAspectRatio stores the ratio and
 * posts a relayout that onMeasure applies.
 */
package com.selvatec.android.ui.camera

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.TextureView
import android.view.View

class CameraPreviewView @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null,
		defStyle: Int = 0
) : TextureView(context, attrs, defStyle) {

  private var ratioWidth: Int = 0
  private var ratioHeight: Int = 0


  override fun setTransform(transform: Matrix) {
    post { super.setTransform(transform) }
  }
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    val width = View.MeasureSpec.getSize(widthMeasureSpec)
    val height = View.MeasureSpec.getSize(heightMeasureSpec)
    // Fit the view to the requested aspect ratio, if one is set
    if (0 == ratioWidth || 0 == ratioHeight) {
      setMeasuredDimension(width, height)
    } else {
      // Keeps height and derives width when the given width is narrower than the ratio needs, else
      // keeps width; e.g. 1080x1920 at 3:4 needs 1440 wide, so it measures 1440x1920.
      if (width < height * ratioWidth / ratioHeight) {
        setMeasuredDimension(height * ratioWidth / ratioHeight, height)
      } else {
        setMeasuredDimension(width, width * ratioHeight / ratioWidth)
      }
    }
  }

  /**
   * Zero for either side turns ratio fitting off; negative values throw.
   */
  fun setAspectRatio(width: Int, height: Int) {
    if (width < 0 || height < 0) {
      throw IllegalArgumentException("Size cannot be negative.")
    }
    ratioWidth = width
    ratioHeight = height
    post { requestLayout() }
  }

}
