/*
 * Calls the shared change callback for each loading flag, collecting only while the fragment's
 * lifecycle is at least the given state.
 */
package by.a1.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun LoadingCollectWhenResumed(
    flow: Flow<Boolean>,
    fragment: MvvmBaseFragment<*, *>,
    lifecycleState: Lifecycle.State,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit
) {
    // Collection pauses below lifecycleState and resumes on re-entry. The function suspends for as
    // long as the flow runs.
    flow.flowWithLifecycle(
        fragment.lifecycle,
        lifecycleState
    ).collectLatest {
        LoadingCollector(
            it,
            onLoadingOrAvailabilityOrLoginOrPasswordChanged
        )
    }
}
