/*
 * Base dialog fragment that shows a subclass-supplied data binding, binds the optional view model
 * into it, and renders each state the view model's stateFlow emits. onCreateView stores the view
 * lifecycle scope, runs the onRootViewCreated hook on the binding root and returns that root.
 * onViewCreated then sets the binding's lifecycle owner and viewModel variable, runs initData, and
 * starts collecting states into renderState. viewCache is emptied through the overridable
 * clearViewCache when the view is destroyed.
 */
package com.talnemex.mvvm.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collect
import com.talnemex.mvvm.BR as BindingIds

abstract class MvvmFactoryDialogFragment<T : ViewDataBinding, S : ViewState, V : BaseViewModel<S>> :
    AppCompatDialogFragment() {

    abstract val binding: T

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Null until onCreateView runs, then the coroutine scope of the current view's lifecycle.
     */
    private var viewLifecycleScope: LifecycleCoroutineScope? = null

    /**
     * Defaults to null, so the layout gets a null viewModel variable and no state is collected
     * unless a subclass overrides this.
     */
    protected open val viewModel: V? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewLifecycleScope = viewLifecycleOwner.lifecycle.coroutineScope
        // binding is first read here, so a subclass must be able to produce it before any view
        // exists.
        onRootViewCreated(binding.root, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            // With a lifecycle owner set, LiveData used in the layout is observed only while the
            // view is active.
            lifecycleOwner = viewLifecycleOwner
            setVariable(BindingIds.viewModel, viewModel)
        }
        // Runs before state collection is launched, so listeners set up here are in place before
        // the first renderState call.
        initData(savedInstanceState)

        // Runs on the view lifecycle, not the fragment lifecycle, suspended below STARTED. A null
        // view model or null stateFlow means nothing is rendered.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val viewModel = viewModel ?: return@launchWhenStarted
            val dataState = viewModel.stateFlow ?: return@launchWhenStarted
            dataState.collect { renderState(it) }
        }
    }

    open fun renderState(dataState: S) {

    }

    protected open fun initData(savedInstanceState: Bundle?) {

    }

    protected open fun onRootViewCreated(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache.clear()
    }
}
