package com.selvatec.android.ui.dialogs

import android.os.Bundle

import androidx.fragment.app.DialogFragment

/**
 * Base of the SDK's dialogs. Their settings live in the fragment arguments, so they outlive
 * recreation.
 */
open class BaseDialogFragment : DialogFragment() {

    /**
     * The arguments bundle, set first when the fragment has none yet.
     */
    fun getOrCreateArguments(): Bundle {
        if (arguments == null) arguments = Bundle()
        return arguments!!
    }
}
