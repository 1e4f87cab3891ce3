/*
 * Calls updateSendPasswordButtonState for each Int emitted while the fragment's lifecycle is at
 * least the given state.
 */
package by.a1.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun SendPasswordButtonStateCollectWhenResumed(
    flow: Flow<Int>,
    fragment: MvvmBaseFragment<*, *>,
    lifecycleState: Lifecycle.State,
    updateSendPasswordButtonState: () -> Unit
) {
    // Collection stops below lifecycleState and restarts on re-entry. This function suspends for
    // the flow's duration.
    flow.flowWithLifecycle(
        fragment.lifecycle,
        lifecycleState
    ).collectLatest {
        SendPasswordButtonStateCollector(it, updateSendPasswordButtonState )
    }
}
