/*
 * Collects a string flow only while the fragment's lifecycle stays at or above the given state,
 * invoking the callback once per emission.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow

private suspend fun Flow<String>.collectLoadingChanged2(
    view: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit,
) =flowWithLifecycle(view.lifecycle, state)
    .collect {
        // The value itself is dropped, and the call suspends until the flow completes or the
        // calling coroutine is cancelled.
        onLoadingOrAvailabilityOrLoginOrPasswordChanged()
    }
