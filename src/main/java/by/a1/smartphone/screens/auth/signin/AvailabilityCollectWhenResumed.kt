/*
 * Calls a no-argument callback for each user-availability value, but only while the fragment's
 * lifecycle is at least the given state.
 */
package by.a1.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import by.a1.common.api.auth.items.UserAvailabilityItem

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun AvailabilityCollectWhenResumed(
    flow: Flow<UserAvailabilityItem>,
    fragment: MvvmBaseFragment<*, *>,
    lifecycleState: Lifecycle.State,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit
) {
    // Upstream collection stops when the lifecycle drops below lifecycleState and restarts when it
    // returns, so the call suspends until the flow ends or the caller is cancelled.
    flow.flowWithLifecycle(
        fragment.lifecycle,
        lifecycleState
    ).collectLatest {
        AvailabilityCollector(it, onLoadingOrAvailabilityOrLoginOrPasswordChanged)
    }
}
