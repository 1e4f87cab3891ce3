/*
 * Calls the shared change callback for each login string, collecting only while the fragment's
 * lifecycle is at least lifecycleState.
 */
package by.a1.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun LoginCollectWhenResumed(
    flow: Flow<String>,
    fragment: MvvmBaseFragment<*, *>,
    lifecycleState: Lifecycle.State,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit
) {
    // Leaving that state cancels upstream collection, and re-entering restarts it. The call
    // suspends until the flow ends or the caller is cancelled.
    flow.flowWithLifecycle(
        fragment.lifecycle,
        lifecycleState
    ).collectLatest {
        LoginCollector(
            it,
            onLoadingOrAvailabilityOrLoginOrPasswordChanged
        )
    }
}
