/*
 * Base fragment that pairs a ViewBinding with a ViewModel and can keep one inflated view across
 * view recreations. onCreateView decides whether to inflate again and records that choice in
 * needInitView. onViewCreated reads that flag after it obtains the ViewModel. recreateView and
 * onConfigurationChanged set forceRecreate and cycle the view. The helpers at the end launch work
 * in viewScope, which each onCreateView refreshes.
 */
package com.talnemex.mvvm.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import com.talnemex.mvvm.factory.ViewModelFactory
import com.talnemex.utils.Log
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class MvvmBaseFragment<T : ViewBinding, V : ViewModel>(
    private val dataClass: KClass<V>,
    private val createViewModel: (MvvmBaseFragment<T, V>.(args: Bundle) -> V)? = null,
    private val createViewBinding: (LayoutInflater, ViewGroup?, Boolean) -> T,
    private val reuseExistingView: Boolean = true,
    private val recreateOnConfigurationChanged: Boolean = false,
    private val useSharedViewModel: Boolean = false
) : Fragment() {

    private var isFirstTime: Boolean = true
    private var needInitView: Boolean = false
    private var forceRecreate: Boolean = false
    private var lastOrientation: Int = 0

    lateinit var binding: T
        private set
    lateinit var data: V
        private set

    lateinit var viewScope: LifecycleCoroutineScope
        private set

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val orientation = resources.configuration.orientation
        // The old binding is kept only if it exists, reuse is allowed, no forced recreate is
        // pending, and either orientation checks are off or orientation is unchanged. Example:
        // with recreateOnConfigurationChanged true, lastOrientation 1 and current orientation 2,
        // needInitView becomes true and a new binding is inflated.
        needInitView = !(
                this::binding.isInitialized
                        && reuseExistingView
                        && !forceRecreate
                        && (!recreateOnConfigurationChanged || orientation == lastOrientation))
        binding = if (needInitView) {
            this.createViewBinding(inflater, container, false)
        } else {
            binding
        }
        // Orientation is saved only after the comparison, and clearing forceRecreate means one
        // recreateView call causes one inflation.
        lastOrientation = orientation
        forceRecreate = false
        // Each new view gets a new viewLifecycleOwner, so this scope is replaced on every call and
        // is cancelled when the view is destroyed.
        viewScope = this.viewLifecycleOwner.lifecycle.coroutineScope
        return binding.root
    }

    fun recreateView() {
        forceRecreate = true
        // Detach commits synchronously so the view is torn down before attach, which commits
        // asynchronously, runs onCreateView again with forceRecreate still true.
        parentFragmentManager.beginTransaction()
            .detach(this@MvvmBaseFragment)
            .commitNowAllowingStateLoss()
        parentFragmentManager.beginTransaction()
            .attach(this@MvvmBaseFragment)
            .commitAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // The flag is true only for this instance's first onStart and false for every later start.
        onStart(isFirstTime)
        isFirstTime = false
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = arguments ?: Bundle()

        // On the shared path the lambda's result is used directly and is not stored in
        // ViewModelProvider. Otherwise the provider, scoped to this fragment and keyed by
        // dataClass, calls the factory only when it holds no instance. That factory falls back to
        // reflective no-argument construction.
        data = if (useSharedViewModel && createViewModel != null) {
            createViewModel.invoke(this, args)
        } else {
            val factory = ViewModelFactory {
                createViewModel?.invoke(this, args) ?: dataClass.java.newInstance()
            }
            ViewModelProvider(this, factory)[dataClass.java]
        }
        // A reused binding skips initializeView, while onViewLifecycleCreated runs for every view,
        // so per-view observers belong there.
        if (needInitView) {
            initializeView(savedInstanceState)
        }

        onViewLifecycleCreated()
    }

    protected abstract fun initializeView(savedBundle: Bundle?)

    open fun onStart(isFirstTime: Boolean) {
    }

    protected abstract fun onViewLifecycleCreated()

    override fun onConfigurationChanged(newConfig: Configuration) {
        Log.w("*RCT*", "onConfigurationChanged: orientation = ${newConfig.orientation}")
        super.onConfigurationChanged(newConfig)
        if (recreateOnConfigurationChanged) {
            recreateView()
        }
    }

    /**
     * The block restarts each time the view lifecycle reaches the given state and is cancelled
     * when the lifecycle drops below it. It needs viewScope, which is only set after onCreateView.
     */
    protected fun repeatOnStarted(action: suspend () -> Unit) =
        viewScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                action()
            }
        }

    protected fun repeatOnResumed(action: suspend () -> Unit) =
        viewScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                action()
            }
        }

    protected fun repeatOn(state: Lifecycle.State, action: suspend () -> Unit) =
        viewScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(state) {
                action()
            }
        }

    /**
     * collectLatest cancels a running action when a new value arrives. flowWithLifecycle here
     * follows the fragment's lifecycle, while the coroutine itself lives in viewScope.
     */
    protected fun <T> Flow<T>.collectWhenStarted(action: (T) -> Unit) =
        viewScope.launch {
            flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).collectLatest { action(it) }
        }

    protected fun <T> Flow<T>.collectWhenResumed(action: (T) -> Unit) =
        viewScope.launch {
            flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { action(it) }
        }

    protected fun <T> Flow<T>.collectWhen(state: Lifecycle.State, action: (T) -> Unit) =
        viewScope.launch {
            flowWithLifecycle(lifecycle, state).collectLatest { action(it) }
        }
}
