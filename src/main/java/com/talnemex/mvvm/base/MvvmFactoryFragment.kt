/*
 * Base fragment for view-binding screens backed by a required view model. onCreateView runs the
 * onRootViewCreated hook on the binding root and returns it. onViewCreated calls initData and then
 * collects the view model's stateFlow into renderState. Unlike the dialog base, viewModel is
 * abstract and non-null, and the binding is not given a view model or lifecycle owner.
 */
package com.talnemex.mvvm.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collect

abstract class MvvmFactoryFragment<T : ViewBinding, S : ViewState, V : BaseViewModel<S>> : Fragment() {

    abstract val binding: T

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Read only inside the collecting coroutine, so it must be ready by the time the view reaches
     * STARTED.
     */
    abstract val viewModel: V

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root.apply { onRootViewCreated(this, savedInstanceState) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called before collection starts, so renderState never runs ahead of setup done here.
        initData(savedInstanceState)

        // Suspended while the view is below STARTED; tied to the view lifecycle, not the
        // fragment lifecycle.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.stateFlow.collect { renderState(it) }
        }
    }

    open fun renderState(dataState: S) {

    }

    protected open fun initData(savedInstanceState: Bundle?) {

    }

    protected open fun onRootViewCreated(rootView: View, savedInstanceState: Bundle?) {

    }

    open fun onViewReady() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache.clear()
    }
}
