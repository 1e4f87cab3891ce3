/*
 * Has the same body as collectWhenResumed under a toggle-specific name: each Boolean from the flow
 * goes to the actions holder's toggle handler while the lifecycle is at or above the state.
 */
package com.talnemex.smartphone.screens.contentDetails

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun MvvmBaseFragment.collectToggleStateWhenResumed(
    flow: Flow<Boolean>,
    state: Lifecycle.State = Lifecycle.State.RESUMED,
    viewFragment: VodContentDetailsFragment
) {
    // The call suspends its caller until the flow ends or the coroutine is cancelled.
    flow.flowWithLifecycle(lifecycle, state)
        .collectLatest {
            viewFragment.actionsHolder.onToggleStateChanged(VodContentDetailsFragment.isAuthEnabled(viewFragment), it)
        }
}
