/*
 * Invokes the callback on each availability emission while the fragment's lifecycle is at least
 * the given state, ignoring the emitted item, null included.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import by.a1.common.api.auth.items.UserAvailabilityItem
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectAvailability(
    availability: Flow<UserAvailabilityItem?>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit,
) {
    // Suspends until the flow ends or the caller is cancelled; collection stops below state and
    // restarts upstream each time the lifecycle reaches it again.
    availability.flowWithLifecycle(fragment.lifecycle, state).collectLatest {
        onLoadingOrAvailabilityOrLoginOrPasswordChanged()
    }
}
