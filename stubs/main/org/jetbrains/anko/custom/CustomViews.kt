// Stand-in for Anko (org.jetbrains.anko.custom, not served), written for this project: ankoView, the one
// step every builder shares (make the view, run its init, add it to the parent ViewManager).
package org.jetbrains.anko.custom

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.ContextThemeWrapper
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.AnkoContextImpl

/** The context views built under this manager are made with. */
fun ViewManager.ankoContext(): Context = when (this) {
    is ViewGroup -> context
    is AnkoContext<*> -> ctx
    else -> throw IllegalStateException("$this is neither a ViewGroup nor an AnkoContext")
}

/** A theme other than 0 wraps the context so the view is made with that theme. */
fun Context.withTheme(theme: Int): Context = if (theme == 0) this else ContextThemeWrapper(this, theme)

/** Adds a built view to its parent: a ViewGroup keeps the view's own layout params, an AnkoContext takes it as its view. */
fun ViewManager.addBuiltView(view: View) {
    if (this is ViewGroup) addView(view) else addView(view, view.layoutParams)
}

/** Makes the view with factory, runs init on it before it is added, adds it to this manager and returns it. */
inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    val view = factory(ankoContext().withTheme(theme))
    view.init()
    addBuiltView(view)
    return view
}

/** A view built straight on a Context has no parent: it is held by a fresh AnkoContext only. */
inline fun <T : View> Context.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    val view = factory(withTheme(theme))
    view.init()
    AnkoContextImpl(this, this, false).addView(view, null)
    return view
}

/** A view built straight on an Activity becomes its content view. */
inline fun <T : View> Activity.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    val view = factory(withTheme(theme))
    view.init()
    AnkoContextImpl(this, this, true).addView(view, null)
    return view
}
