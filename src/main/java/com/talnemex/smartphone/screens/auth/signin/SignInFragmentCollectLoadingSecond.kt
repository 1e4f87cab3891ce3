/*
 * Runs the given callback when a nullable-string flow emits, collecting only while the fragment's
 * lifecycle is at least state.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectLoadingSecond(
    flow: Flow<String?>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit
) {
    // This call suspends until the flow completes or its coroutine is cancelled, and it never
    // passes on the emitted value.
    flow
        .flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest {
            onLoadingOrAvailabilityOrLoginOrPasswordChanged()
        }
}
