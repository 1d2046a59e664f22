/*
 * Backs an ArrayAdapter with a list of Gender. Items, ids and counts are served straight from
 * list. Both the row view and the drop-down view show each gender's name.
 */
package com.selvatec.android.ui.sponsorHub.personalInfo

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.selvatec.android.datamodel.apiv2.common.Gender

class GendersAdapter(context: Context, resource: Int, val list: List<Gender>) : ArrayAdapter<Gender>(context, resource, list) {

    override fun getItem(position: Int): Gender {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        // Row ids come from each Gender's id, so genders with equal ids share a row id.
        return list[position].id.toLong()
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The resource layout must produce a TextView, or this cast fails.
        val textView = super.getView(position, convertView, parent) as TextView
        textView.text = list[position].name
        return textView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val textView = super.getDropDownView(position, convertView, parent) as TextView
        textView.text = list[position].name
        return textView
    }
}
