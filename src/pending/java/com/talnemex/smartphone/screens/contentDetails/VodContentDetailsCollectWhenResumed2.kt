/*
 * Feeds a Boolean flow into the actions holder's toggle handler, but only while the fragment's
 * lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.contentDetails

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun MvvmBaseFragment.collectWhenResumed(
    flow: Flow<Boolean>,
    state: Lifecycle.State = Lifecycle.State.RESUMED,
    viewFragment: VodContentDetailsFragment
) {
    // flowWithLifecycle stops collecting below the state and restarts when it is reached again.
    flow.flowWithLifecycle(lifecycle, state)
        .collectLatest {
            // The auth flag is read again for each value rather than once at start.
            viewFragment.actionsHolder.onToggleStateChanged(VodContentDetailsFragment.isAuthEnabled(viewFragment), it)
        }
}
