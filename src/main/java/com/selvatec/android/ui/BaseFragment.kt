/*
 * Base for fragments whose view is built by a UIContainerTestable. onCreateView asks uiContainer
 * to create its view against act and returns the container's itemView, so uiContainer must be
 * assigned before the platform creates the view. When isTest is true, act resolves to
 * testableActivity instead of the attached activity, and the platform onViewCreated is skipped.
 * The parameterless onViewCreated hook still runs in both cases.
 */
package com.selvatec.android.ui

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import com.selvatec.android.events.RxBusSubscriber

import tt.uc.tests.UIContainerTestable

open class BaseFragment : Fragment() {

    open var isTest = false
    var testableActivity: TActivity? = null

    val act: TActivity?
        get() = if (isTest) testableActivity else activity as TActivity?
    lateinit var uiContainer: UIContainerTestable
    var uiFabric: ((i: Int) -> UIContainerTestable)? = null

    protected var rxBusSubscriber: RxBusSubscriber = RxBusSubscriber()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // act!! throws if the chosen activity is null, e.g. isTest is true but testableActivity
        // was never set.
        uiContainer.createView(act!!)
        return uiContainer.itemView
    }

    open fun onViewCreated(savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!isTest) super.onViewCreated(view, savedInstanceState)
        onViewCreated(savedInstanceState)
    }

    open fun hideKeyboard(view: View?) {
        if (view != null && activity != null) {
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
