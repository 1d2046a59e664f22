// Stand-in for Anko (org.jetbrains.anko, not served), written for this project: the setter forms of
// textResource and textColorResource that the code calls as functions.
package org.jetbrains.anko

import android.widget.TextView
import androidx.core.content.ContextCompat

fun TextView.setTextResource(id: Int) = setText(id)

fun TextView.setTextColorResource(id: Int) = setTextColor(ContextCompat.getColor(context, id))
