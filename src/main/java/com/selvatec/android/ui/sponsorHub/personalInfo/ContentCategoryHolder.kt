/*
 * List row holder for a content category. A click posts a CategoryItemClicked event on RxBus
 * carrying the row's category. Checked state is shown through itemView selection and the checkbox
 * text.
 */
package com.selvatec.android.ui.sponsorHub.personalInfo

import android.view.View
import android.widget.TextView

import com.the8app.sdk.R
import com.selvatec.android.datamodel.apiv2.common.ContentCategory
import com.selvatec.android.events.ProfileEvents
import com.selvatec.android.events.RxBus
import com.selvatec.android.ui.adapters.textAdapter.BaseTextViewHolder

class ContentCategoryHolder(textView: View) : BaseTextViewHolder(textView), View.OnClickListener {
    var category: ContentCategory? = null
    var vCheckBox: TextView

    init {
        vCheckBox = itemView.findViewById(R.id.checkbox)
        textView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // category must be assigned before the row can be clicked, because it is dereferenced with
        // !! here.
        RxBus.post(ProfileEvents.CategoryItemClicked(category!!))
    }

    fun setSelected(selected: Boolean) {
        itemView.isSelected = selected
        if (selected) {
            vCheckBox.text = "G"
        } else
            vCheckBox.text = "j"


    }
}
