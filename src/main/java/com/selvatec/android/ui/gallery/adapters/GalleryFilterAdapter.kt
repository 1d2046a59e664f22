/*
 * Uses the platform's simple spinner layouts, whose root is a TextView. It overwrites the text
 * that ArrayAdapter sets from toString() with the filter's bucketName, both in the closed spinner
 * and in the drop-down rows.
 */
package com.selvatec.android.ui.gallery.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.selvatec.android.ui.gallery.GalleryFilter

/**
 * Spinner adapter showing each gallery filter by its folder name.
 */
class GalleryFilterAdapter(context: Context, galleryFilters: List<GalleryFilter>) :
        ArrayAdapter<GalleryFilter>(context, android.R.layout.simple_spinner_item, galleryFilters) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return withName(super.getView(position, convertView, parent), position)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return withName(super.getDropDownView(position, convertView, parent), position)
    }

    /**
     * A null item or bucketName leaves the row's text empty.
     */
    private fun withName(view: View, position: Int): View {
        (view as TextView).text = getItem(position)?.bucketName
        return view
    }
}
