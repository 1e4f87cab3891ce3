/*
 * Invokes a callback for each string a flow emits, only while the fragment's lifecycle is at least
 * `state`.
 */
package by.a1.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun collectLoadingOrAvailabilityOrLoginOrPasswordChanged(
    flow: Flow<String>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit
) {
    // The value is ignored, and collection pauses below `state`, then resubscribes upstream.
    flow.flowWithLifecycle(fragment.lifecycle, state).collectLatest {
        onLoadingOrAvailabilityOrLoginOrPasswordChanged()
    }
}
