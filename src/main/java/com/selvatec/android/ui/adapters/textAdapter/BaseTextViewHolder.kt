/*
 * Abstract RecyclerView holder that finds the R.id.text TextView once at construction; subclasses
 * implement the click callback.
 */
package com.selvatec.android.ui.adapters.textAdapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.the8app.sdk.R

abstract class BaseTextViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

	var textView: TextView = view.findViewById(R.id.text)

}
