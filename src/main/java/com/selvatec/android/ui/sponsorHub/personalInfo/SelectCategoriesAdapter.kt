/*
 * Lists content categories in a RecyclerView and tracks the selected ones by category code, apart
 * from the list itself. setContent replaces the list, setSelected toggles one category, and
 * selectedList reads or replaces the whole selection. Each change calls notifyDataSetChanged, so
 * every row is rebound and onBindViewHolder marks it by looking up its code.
 */
package com.selvatec.android.ui.sponsorHub.personalInfo

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.the8app.sdk.R
import com.selvatec.android.datamodel.apiv2.common.ContentCategory

class SelectCategoriesAdapter() : RecyclerView.Adapter<ContentCategoryHolder>() {
    /**
     * Holding codes rather than positions keeps a selection valid when setContent replaces the
     * list.
     */
    private val selectedCategories = hashSetOf<String>()
    private val categories: MutableList<ContentCategory> = mutableListOf()

    fun getModels(): List<ContentCategory> = categories
    fun getAdapter(): RecyclerView.Adapter<*> = this

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentCategoryHolder {
        return ContentCategoryHolder(LayoutInflater.from(parent.context).inflate(R.layout.li_category_vew, parent, false))
    }

    override fun onBindViewHolder(holder: ContentCategoryHolder, position: Int) {
        val item: ContentCategory = categories[position]
        holder.textView.text = item.name
        holder.category = item
        holder.setSelected(selectedCategories.contains(item.code))
    }

    fun setContent(content: List<ContentCategory>?) {
        with(categories) {
            clear()
            content?.also {
                addAll(it)
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = categories.size

    fun setSelected(categoryCode: ContentCategory) {
        if (selectedCategories.contains(categoryCode.code)) {
            selectedCategories.remove(categoryCode.code)
        } else {
            // The cap is 8: with 7 selected a tap adds the eighth, with 8 it returns unchanged.
            if (selectedCategories.size > 7) {
                return
            }
            selectedCategories.add(categoryCode.code!!)
        }
        notifyDataSetChanged()
    }

    var selectedList: ArrayList<String>?
        get() {
        // Returns a copy, so edits by callers don't alter the selection.
        val back = ArrayList<String>()
        back.addAll(selectedCategories)
        return back
    }

        set(list) {
        selectedCategories.clear()
        // A null list just clears the selection.
        if (list != null)
            selectedCategories.addAll(list)
        notifyDataSetChanged()
    }

}
