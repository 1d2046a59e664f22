/*
 * Shows three labeled dropdowns for relationship status, children and pets, fills them from the
 * stored personal state and writes the chosen values back on save. onCreateView builds the rows
 * and assigns the three lateinit spinners, which onActivityCreated and save both read, so those
 * must run after the view exists. The values travel as the display strings themselves: a stored
 * string is looked up in its array to get the spinner index, and the selected text is sent back
 * unchanged.
 */
package com.selvatec.android.ui.sponsorHub.personalInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Spinner

import com.the8app.sdk.R
import com.selvatec.android.datamodel.apiv2.settings.PersonalStateSettings
import com.selvatec.android.extension.colorBackground
import com.selvatec.android.extension.dividerLightView
import com.selvatec.android.extension.spinnerWithStrings
import com.selvatec.android.extension.textViewMain

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.wrapContent

class PersonalStateFragment : PersonalInfoFragment(R.string.sh_pi_more_info) {


    companion object {
        fun newInstance(): PersonalStateFragment = PersonalStateFragment()
    }

    /**
     * Each array's order sets the spinner positions, and its entries are the exact strings saved
     * and matched, so renaming one changes what is stored.
     */
    var relationValues: Array<String> = arrayOf("Not set", "Single", "In a relationship", "Engaged", "Married", "In a civil union", "In a domestic partnership",
            "In an open relationship", "It is complicated", "Separated", "Divorced", "Widowed")

    var childrenValues: Array<String> = arrayOf("Not set", "No kids", "Planning", "Expecting", "Have kids")

    var petsValues: Array<String> = arrayOf("Not set", "No pets", "Cat(s)", "Dog(s)", "Fish", "Bird(s)", "Reptile(s)")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return with(AnkoContext.create(activity!!, this)) {
            linearLayout {
                orientation = LinearLayout.VERTICAL
                // A clickable root consumes touches so they don't reach views beneath the
                // fragment.
                isClickable = true
                backgroundColor = colorBackground
                layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
                linearLayout {
                    padding = dip(20)
                    // Weight 1 gives the label the row's leftover width, pushing the spinner to
                    // the end.
                    textViewMain { setText(R.string.relationshipStatus) }.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent, 1.0f)
                    vRelation = spinnerWithStrings(relationValues)
                }
                dividerLightView()
                linearLayout {
                    padding = dip(20)
                    textViewMain { setText(R.string.children) }.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent, 1.0f)
                    vChildren = spinnerWithStrings(childrenValues)
                }
                dividerLightView()
                linearLayout {
                    padding = dip(20)
                    textViewMain { setText(R.string.pets) }.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent, 1.0f)
                    vPets = spinnerWithStrings(petsValues)
                }
                dividerLightView()
            }
        }
    }

    lateinit var vRelation: Spinner
    lateinit var vChildren: Spinner
    lateinit var vPets: Spinner

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A null result or null field falls back to "Not set", index 0; for example, children
        // "Expecting" selects position 3. The error handler is empty, so a failed load leaves each
        // spinner on its first entry.
        infoManager.getPersonalState().subscribe({ result ->
            vRelation.setSelection(relationValues.indexOf(result?.relationshipStatus ?: "Not set"))
            vChildren.setSelection(childrenValues.indexOf(result?.children ?: "Not set"))
            vPets.setSelection(petsValues.indexOf(result?.pets ?: "Not set"))
        }, {})
    }

    override fun save(): Boolean {
        val settings: PersonalStateSettings = PersonalStateSettings()
        // The cast relies on each spinner holding the strings from its array.
        settings.relationshipStatus = vRelation.selectedItem as String
        settings.children = vChildren.selectedItem as String
        settings.pets = vPets.selectedItem as String
        // The write isn't awaited and its errors are ignored, so true is returned whatever the
        // outcome.
        infoManager.setPersonalState(settings).subscribe({}, {})
        return true
    }
}
