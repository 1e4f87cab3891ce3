/*
 * Runs a no-argument callback for each string the flow emits, collecting only while the fragment's
 * lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow

private suspend fun Flow<String>.collectLoadingChanged(
    view: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit,
) =flowWithLifecycle(view.lifecycle, state)
    .collect {
        // The emitted string is ignored, and the upstream flow is collected afresh each time the
        // lifecycle climbs back to the state.
        onLoadingOrAvailabilityOrLoginOrPasswordChanged()
    }
