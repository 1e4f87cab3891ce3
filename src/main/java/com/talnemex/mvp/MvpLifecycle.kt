/*
 * Binds an MVP view to a presenter following an owner's lifecycle. It observes the owner from
 * construction and binds the view when it is resumed, or at once if waitForResume is false, while
 * not hidden. It detaches the view on pause, stop or hide, unless a custom owner asks to stay
 * active through a pause. The presenter is fetched lazily on the first bind, and tasks queued
 * before then run once it exists.
 */
package com.talnemex.mvp

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.talnemex.mvp.persistence.PresentersPersistence

class MvpLifecycle<Presenter : IMvpPresenter<*>, View> private constructor(
    private val lifecycleOwner: LifecycleOwner,
    private val findPersistentPresenterOrCreate: () -> Presenter,
    private val waitForResume: Boolean = true
) {

    @Deprecated(message = "Use MvpLifecycle.withActivityLifecycle or MvpLifecycle.withFragmentLifecycle")
    constructor(activity: FragmentActivity, createdPresenter: Presenter) : this(activity, { createdPresenter })

    @Deprecated(message = "Use MvpLifecycle.withActivityLifecycle")
    constructor(
        activity: FragmentActivity,
        key: String = defaultKey,
        presenterFactory: () -> Presenter
    ) : this(activity, { PresentersPersistence.getOrCreatePresenter(activity, key, presenterFactory) })

    @Deprecated(message = "Use MvpLifecycle.withFragmentLifecycle")
    constructor(
        fragment: Fragment,
        key: String = defaultKey,
        createPresenter: () -> Presenter
    ) : this(fragment, { PresentersPersistence.getOrCreatePresenter(fragment, key, createPresenter) })

    companion object {
        private const val defaultKey = "default_presenter"

        fun <Presenter : IMvpPresenter<*>, View> withActivityLifecycle(
            activity: FragmentActivity,
            key: String = defaultKey,
            waitForResume: Boolean = true,
            createPresenter: () -> Presenter
        ) = MvpLifecycle<Presenter, View>(
            activity,
            { PresentersPersistence.getOrCreatePresenter(activity, key, createPresenter) },
            waitForResume
        )

        fun <Presenter : IMvpPresenter<*>, View> withFragmentLifecycle(
            fragment: Fragment,
            key: String = defaultKey,
            createPresenter: () -> Presenter
        ) = MvpLifecycle<Presenter, View>(fragment, { PresentersPersistence.getOrCreatePresenter(fragment, key, createPresenter) })
    }

    /**
     * Only owners of this type can keep the binding alive through a pause.
     */
    private val customOwner: CustomMvpLifecycleOwner? = lifecycleOwner as? CustomMvpLifecycleOwner
    /**
     * Tasks queued by doWhenPresenterReady before a presenter exists; run in insertion order and
     * cleared once it is created.
     */
    private val applyToPresenterWhenReady = mutableListOf<(Presenter) -> Unit>()
    private var mvpPresenter: Presenter? = null
    val presenter: Presenter? get() = mvpPresenter
    private var mvpView: View? = null
    val view: View? get() = mvpView
    /**
     * While true, updateViewBindingIfNeeded leaves the current binding untouched.
     */
    private var forceKeepMvpBound: Boolean = false
    private var resumed: Boolean = false
    private var hidden: Boolean = false
    private var viewBound: Boolean = false
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            Lifecycle.Event.ON_STOP -> onStop()
            Lifecycle.Event.ON_DESTROY -> onDestroy()
            else -> Unit
        }
    }

    fun onViewCreated(view: View) {
        // The previous view is detached first, so the presenter never stays attached to a replaced
        // view.
        unbindView()
        mvpView = view
        updateViewBindingIfNeeded()
    }

    fun onViewDestroyed() {
        unbindView()
        mvpView = null
    }

    fun onHiddenChanged(hidden: Boolean) {
        if (this.hidden != hidden) {
            this.hidden = hidden
            updateViewBindingIfNeeded()
        }
    }

    /**
     * Runs immediately if the presenter exists, otherwise queues; the presenter is only created on
     * the first bind, so queued tasks wait until a view is bound.
     */
    fun doWhenPresenterReady(task: (Presenter) -> Unit) {
        mvpPresenter
            ?.let { task(it) }
            ?: applyToPresenterWhenReady.add(task)
    }

    private fun onResume() {
        resumed = true
        // Cleared before updating so a binding kept through pause is re-evaluated; if already
        // bound, bindView does nothing.
        forceKeepMvpBound = false
        updateViewBindingIfNeeded()
        forceKeepMvpBound = false
    }

    private fun onPause() {
        resumed = false
        // Set before the update, so a true answer keeps the view attached through the pause;
        // onStop clears it and detaches.
        forceKeepMvpBound = customOwner?.needKeepMvpActiveOnPause() == true
        updateViewBindingIfNeeded()
    }

    private fun onStop() {
        forceKeepMvpBound = false
        updateViewBindingIfNeeded()
    }

    private fun onDestroy() {
        // Only stops receiving events; the binding state and presenter are left as they are.
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
    }

    private fun updateViewBindingIfNeeded() {
        if (!forceKeepMvpBound) {
            if (isReadyToBindView()) {
                bindView()
            } else {
                unbindView()
            }
        }
    }

    private fun bindView() {
        if (!viewBound) {
            // With no view set nothing happens and viewBound stays false, so a later update can
            // bind it.
            mvpView?.let {
                viewBound = true
                getOrCreatePresenter().castAndAttach(it)
            }
        }
    }

    private fun unbindView() {
        if (viewBound) {
            viewBound = false
            // If no presenter was ever created, only the flag is reset.
            mvpPresenter?.detach()
        }
    }

    /**
     * The lookup runs only while mvpPresenter is null, so at most once per instance once it
     * succeeds.
     */
    private fun getOrCreatePresenter() = mvpPresenter
        ?: findPersistentPresenterOrCreate().also { presenter ->
            mvpPresenter = presenter
            applyToPresenterWhenReady.forEach { apply ->
                apply(presenter)
            }
            applyToPresenterWhenReady.clear()
        }

    /**
     * E.g. waitForResume=false, not hidden, view set: binds before any resume; hidden=true blocks
     * binding in every case.
     */
    private fun isReadyToBindView() = (resumed || !waitForResume) && !hidden && mvpView != null

    init {
        // Placed after the field declarations so lifecycleObserver is initialised; if the owner is
        // already resumed, ON_RESUME is delivered during addObserver as Lifecycle catches new
        // observers up.
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }
}
