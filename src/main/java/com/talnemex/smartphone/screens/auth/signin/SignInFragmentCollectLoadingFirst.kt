/*
 * Calls the given callback when a nullable-string flow emits, and only while the fragment's
 * lifecycle is at least state.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectLoadingFirst(
    flow: Flow<String?>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit
) {
    flow
        .flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest {
            onLoadingOrAvailabilityOrLoginOrPasswordChanged()
        }
}
