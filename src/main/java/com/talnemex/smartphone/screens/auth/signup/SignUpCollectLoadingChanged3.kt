/*
 * Ties collection of a string flow to the fragment's lifecycle, calling the supplied callback on
 * every emission made while at least the given state.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow

private suspend fun Flow<String>.collectLoadingChanged3(
    view: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit,
) = flowWithLifecycle(view.lifecycle, state)
    .collect {
        // Below the state, collection is cancelled, so emissions made in that time never reach
        // this callback.
        onLoadingOrAvailabilityOrLoginOrPasswordChanged()
    }
