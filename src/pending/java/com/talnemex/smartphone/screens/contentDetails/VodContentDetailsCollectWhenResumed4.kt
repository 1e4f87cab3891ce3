/*
 * Feeds a Boolean flow into the actions holder's selection handler, passing the view fragment's
 * auth flag with each value, while the lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.contentDetails

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun MvvmBaseFragment.collectSelectionStateWhenResumed(
    flow: Flow<Boolean>,
    state: Lifecycle.State = Lifecycle.State.RESUMED,
    viewFragment: VodContentDetailsFragment
) {
    flow.flowWithLifecycle(lifecycle, state)
        .collectLatest {
            // collectLatest cancels an unfinished handler call once a newer value arrives.
            viewFragment.actionsHolder.onSelectionStateChanged(VodContentDetailsFragment.isAuthEnabled(viewFragment), it)
        }
}
