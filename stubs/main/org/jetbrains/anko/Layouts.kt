// Stand-in for Anko (org.jetbrains.anko, not served), written for this project: the layout classes
// the builder blocks run on, each with lparams in the forms the code calls (it sets the layout params
// of the view it is called on and returns that view).
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: LinearLayout.LayoutParams.() -> Unit = {}): T = withParams(LinearLayout.LayoutParams(width, height), init)

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, weight: Float,
                             init: LinearLayout.LayoutParams.() -> Unit = {}): T = withParams(LinearLayout.LayoutParams(width, height, weight), init)
}

open class _FrameLayout(ctx: Context) : FrameLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T = withParams(FrameLayout.LayoutParams(width, height), init)
}

open class _ScrollView(ctx: Context) : ScrollView(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T = withParams(FrameLayout.LayoutParams(width, height), init)
}

open class _RadioGroup(ctx: Context) : RadioGroup(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: RadioGroup.LayoutParams.() -> Unit = {}): T = withParams(RadioGroup.LayoutParams(width, height), init)
}

private fun <T : View, P : ViewGroup.LayoutParams> T.withParams(params: P, init: P.() -> Unit): T {
    params.init()
    layoutParams = params
    return this
}
