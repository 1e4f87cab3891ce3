/*
 * Runs a no-argument callback per string emission, gated by the fragment's lifecycle reaching
 * `state`.
 */
package by.a1.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun collectLoadingOrAvailabilityOrLoginOrPasswordChangedSecond(
    flow: Flow<String>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit
) {
    // This suspends until the flow completes or the calling coroutine is cancelled.
    flow.flowWithLifecycle(fragment.lifecycle, state).collectLatest {
        onLoadingOrAvailabilityOrLoginOrPasswordChanged()
    }
}
