/*
 * Runs a suspend action on a flow's values only while the fragment's lifecycle is at least the
 * given state.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun <T> collectFlowWhenResumed(
    collectWhen: Flow<T>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State = Lifecycle.State.RESUMED,
    collectWhenResumedAction: suspend (T) -> Unit,
) {
    // A newer value cancels an action still running for the previous one.
    collectWhen
        .flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest(collectWhenResumedAction)
}
