// Stand-in for Anko (org.jetbrains.anko, not served), written for this project: the view builders the
// code calls. Each makes its view, runs init on it, adds it to the parent and returns it.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView

fun ViewManager.view(init: View.() -> Unit = {}): View = ankoView({ View(it) }, theme = 0, init = init)

fun ViewManager.textView(init: TextView.() -> Unit = {}): TextView = ankoView({ TextView(it) }, theme = 0, init = init)

/**
 * The text is set before init runs, so init can replace it; Anko runs init first and then sets the
 * text, so the argument wins there.
 */
fun ViewManager.textView(text: Int, init: TextView.() -> Unit = {}): TextView = ankoView({ TextView(it) }, theme = 0) {
    setText(text)
    init()
}

fun ViewManager.imageView(init: ImageView.() -> Unit = {}): ImageView = ankoView({ ImageView(it) }, theme = 0, init = init)

/**
 * The image is set before init runs, so init can replace it; Anko runs init first and then sets
 * the image resource.
 */
fun ViewManager.imageView(imageResource: Int, init: ImageView.() -> Unit = {}): ImageView = ankoView({ ImageView(it) }, theme = 0) {
    setImageResource(imageResource)
    init()
}

fun ViewManager.editText(init: EditText.() -> Unit = {}): EditText = ankoView({ EditText(it) }, theme = 0, init = init)

fun ViewManager.listView(init: ListView.() -> Unit = {}): ListView = ankoView({ ListView(it) }, theme = 0, init = init)

fun ViewManager.spinner(init: Spinner.() -> Unit = {}): Spinner = ankoView({ Spinner(it) }, theme = 0, init = init)

fun ViewManager.radioButton(init: RadioButton.() -> Unit = {}): RadioButton = ankoView({ RadioButton(it) }, theme = 0, init = init)

fun ViewManager.radioGroup(init: _RadioGroup.() -> Unit = {}): RadioGroup = ankoView({ _RadioGroup(it) }, theme = 0, init = init)

fun ViewManager.progressBar(init: ProgressBar.() -> Unit = {}): ProgressBar = ankoView({ ProgressBar(it) }, theme = 0, init = init)

fun ViewManager.webView(init: WebView.() -> Unit = {}): WebView = ankoView({ WebView(it) }, theme = 0, init = init)

fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout = ankoView({ _LinearLayout(it) }, theme = 0, init = init)

/** A LinearLayout made vertical before init runs. */
fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout = ankoView({ _LinearLayout(it) }, theme = 0) {
    orientation = LinearLayout.VERTICAL
    init()
}

fun Context.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout = ankoView({ _LinearLayout(it) }, theme = 0) {
    orientation = LinearLayout.VERTICAL
    init()
}

fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit = {}): FrameLayout = ankoView({ _FrameLayout(it) }, theme = 0, init = init)

fun Context.frameLayout(init: _FrameLayout.() -> Unit = {}): FrameLayout = ankoView({ _FrameLayout(it) }, theme = 0, init = init)

fun ViewManager.scrollView(init: _ScrollView.() -> Unit = {}): ScrollView = ankoView({ _ScrollView(it) }, theme = 0, init = init)
