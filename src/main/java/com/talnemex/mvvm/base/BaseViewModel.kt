package com.talnemex.mvvm.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * Holds the latest state of a screen, starting at [getInitialState] (or [initialState]), and the
 * Rx subscriptions that feed it, which end when the view model is cleared.
 */
abstract class BaseViewModel<S> : ViewModel() {
    private val subscriptions = CompositeSubscription()
    private val state: MutableStateFlow<S> by lazy { MutableStateFlow(getInitialState()) }

    val stateFlow: StateFlow<S>
        get() = state

    /**
     * The first state. Subclasses override one of the two names (the older TV view models use
     * both); each falls back on the other.
     */
    protected open fun getInitialState(): S = initialState()

    protected open fun initialState(): S = getInitialState()

    protected fun updateState(newState: S) {
        state.value = newState
    }

    /**
     * Same as [updateState]; safe from any thread.
     */
    protected fun postState(newState: S) = updateState(newState)

    protected fun addSubscription(subscription: Subscription) {
        subscriptions.add(subscription)
    }

    override fun onCleared() {
        subscriptions.clear()
        super.onCleared()
    }
}
