/*
 * Callbacks a host activity implements so attached fragments can request back navigation, fragment
 * adds, activity launches and dialogs.
 */
package com.selvatec.android.ui.activities

import android.content.Intent

import androidx.fragment.app.Fragment

import com.selvatec.android.ui.dialogs.BaseDialogFragment

interface NavigationRequestListener {
    fun onGoBack()
    fun onAddFragment(fragment: Fragment, addToBackStack: Boolean)
    fun onStartActivity(intent: Intent)
    fun showDialogFragment(dialogFragment: BaseDialogFragment)
}
