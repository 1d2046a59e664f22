// Stand-in for tt.uc.tests (not served), written for this project: asWrapper and onTextChanged.
package tt.uc.tests

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

/** The view itself, kept at its own type. */
fun <T : View> T.asWrapper(): T = this

/** Calls l with each text change, as TextWatcher.onTextChanged gets it. */
fun TextView.onTextChanged(l: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = l(s, start, before, count)
        override fun afterTextChanged(s: Editable?) {}
    })
}
