/*
 * Lets the user pick categories from a list and saves the choice. Clicks arrive as bus events and
 * are passed to the adapter. The list content comes from infoManager. After recreation the
 * selection comes from saved state; on first show it comes from infoManager. save() writes the
 * current selection back.
 */
package com.selvatec.android.ui.sponsorHub.personalInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.the8app.sdk.R
import com.selvatec.android.events.ProfileEvents

class SelectCategoryFragment : PersonalInfoFragment(R.string.account_setup) {
    private lateinit var adapter: SelectCategoriesAdapter
    private lateinit var ui: SelectCategoryUI

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ui = SelectCategoryUI(activity!!)
        // The handler uses adapter, which is only assigned in prepareData during onViewCreated, so
        // clicks must arrive after the view exists.
        rxBusSubscriber.subscribe(ProfileEvents.CategoryItemClicked::class) {
            adapter.setSelected(it.category)
        }
        return ui.itemView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareData(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(KEY_CATEGORY, adapter.selectedList)
    }

    private fun prepareData(savedInstanceState: Bundle?) {
        adapter = SelectCategoriesAdapter()
        infoManager.getCategoriesList().subscribe({ adapter.setContent(it) }, { })
        ui.vContent.layoutManager = LinearLayoutManager(activity)
        ui.vContent.adapter = adapter
        if (savedInstanceState != null) {
            // Saved state is used before the stored selection, so picks made before recreation are
            // not replaced by the stored ones.
            adapter.selectedList = savedInstanceState.getSerializable(KEY_CATEGORY) as ArrayList<String>
        } else {
            infoManager.getSelectedCategories().subscribe(
                {
                    adapter.selectedList = it
                },
                {
                }
            )
        }
    }

    override fun save(): Boolean {
        // A null selection is sent as an empty list, and true is returned at once without waiting
        // for the write to finish.
        infoManager.setSelectedCategories(adapter.selectedList ?: arrayListOf())
            .subscribe(
                {
                },
                {
                }
            )
        return true
    }

    companion object {
        val KEY_CATEGORY = "category"
        fun newInstance(): SelectCategoryFragment {
            return SelectCategoryFragment()
        }
    }
}
