/*
 * Feeds an AdapterView from the categories list, with one centred TextView per row built in code
 * rather than inflated from a layout. getItemId returns each category's own id, so a selection can
 * be keyed by it.
 */
package com.selvatec.android.ui.payout.forward

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.selvatec.android.data.CharityCategory
import com.selvatec.android.extension.colorPayoutTextBlack
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.verticalPadding

/**
 * The drop-down list of charity categories: one row per category, showing its name. Setting
 * categories refreshes the list.
 */
class CharityCategoryAdapter : BaseAdapter() {

    var categories: List<CharityCategory> = emptyList()
        set(value) {
            field = value
            // Without this call, an attached list keeps showing the old row count and rows.
            notifyDataSetChanged()
        }

    override fun getCount() = categories.size

    override fun getItem(position: Int): CharityCategory = categories[position]

    override fun getItemId(position: Int) = categories[position].id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused only if it is a TextView; otherwise, including when convertView
        // is null, a new styled row is built.
        val view = convertView as? TextView ?: TextView(parent.context).apply {
            textSize = 16f
            gravity = Gravity.CENTER
            horizontalPadding = dip(16)
            verticalPadding = dip(12)
            setTextColor(colorPayoutTextBlack)
        }
        view.text = categories[position].name
        return view
    }
}
