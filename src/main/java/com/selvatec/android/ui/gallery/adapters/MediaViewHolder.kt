/*
 * Binds one MediaItem: Glide loads the thumbnail from its uri, center-cropped, and the selection
 * icon is taken from the TypedArray at the item's selectedPosition.
 */
package com.selvatec.android.ui.gallery.adapters

import android.content.res.TypedArray
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.the8app.sdk.R
import com.selvatec.android.ui.gallery.MediaItem

/**
 * A photo or video cell of the gallery grid: its thumbnail, and the selection icon while selected.
 */
open class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun bindData(mediaItem: MediaItem, selectionIcons: TypedArray?) {
        val thumbnail = itemView.findViewById<ImageView>(R.id.media_thumbnail)
        val selectionIcon = itemView.findViewById<ImageView>(R.id.media_selection_icon)
        Glide.with(itemView.context).load(mediaItem.uri).centerCrop().into(thumbnail)
        // The icon shows only when the item is selected, icons are given and the position is
        // within the array; for example, position 5 with 4 icons hides it. Holders are recycled,
        // so the GONE branch clears an icon left by an earlier item.
        if (mediaItem.isSelected && selectionIcons != null && mediaItem.selectedPosition in 0 until selectionIcons.length()) {
            selectionIcon.setImageDrawable(selectionIcons.getDrawable(mediaItem.selectedPosition))
            selectionIcon.visibility = View.VISIBLE
        } else {
            selectionIcon.visibility = View.GONE
        }
    }
}
