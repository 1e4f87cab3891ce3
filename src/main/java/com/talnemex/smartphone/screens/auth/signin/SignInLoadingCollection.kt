/*
 * Gates the loading flag by lifecycle in the same way: each emission, true or false, triggers the
 * callback without its value being read.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectLoadingState(
    loading: Flow<Boolean>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit,
) {
    // Suspends the calling coroutine until the flow completes or is cancelled.
    loading.flowWithLifecycle(fragment.lifecycle, state).collectLatest {
        onLoadingOrAvailabilityOrLoginOrPasswordChanged()
    }
}
