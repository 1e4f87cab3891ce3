/*
 * Passes each availability value from the flow to onAvailabilityChanged, but only while the
 * fragment's lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import by.a1.common.api.auth.items.UserAvailabilityItem
import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun collectAvailabilityWhenResumed(flow: Flow<UserAvailabilityItem>, fragment: MvvmBaseFragment<*, *>, state: Lifecycle.State, onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit) {
    // Below that state, flowWithLifecycle stops collecting and starts again on return;
    // collectLatest cancels an unfinished handler when a newer value arrives.
    flow.flowWithLifecycle(fragment.lifecycle, state).collectLatest { onAvailabilityChanged(it, onLoadingOrAvailabilityOrLoginOrPasswordChanged) }
}
