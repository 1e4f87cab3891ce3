/*
 * Remembers the last rendered state and any navigation that found no router, and replays both when
 * a view attaches. renderState stores the state before forwarding it, so a detached presenter
 * still remembers it; navigateTo runs the lambda against the view's router or holds it until the
 * next attach.
 */
package com.talnemex.mvp.stateful

import com.talnemex.mvp.MvpPresenterBase

/**
 * @param initialState Initial state. Rendered when the view is attached, until another state is rendered.
 */
abstract class StatefulPresenter<State: Any, Router>(initialState: State? = null): MvpPresenterBase<StatefulView<State, Router>>() {
    private var _lastState: State? = initialState
    private var pendingNavigation: ((Router) -> Unit)? = null

    protected val lastState: State?
        get() = _lastState

    override fun onViewAttached() {
        super.onViewAttached()
        lastState?.let { renderState(it) }
        pendingNavigation?.let {
            navigateTo(it)
        }
    }

    protected fun renderState(state: State) {
        _lastState = state
        viewInternal?.renderState(state)
    }

    protected fun navigateTo(navigation: Router.() -> Unit) {
        // Only the newest undelivered navigation is kept, so a navigation that was waiting is
        // dropped here, and one replayed from onViewAttached is held again if the router is still
        // null.
        pendingNavigation = null
        viewInternal?.router?.let {
            navigation.invoke(it)
        } ?: run {
            pendingNavigation = navigation
        }
    }
}
