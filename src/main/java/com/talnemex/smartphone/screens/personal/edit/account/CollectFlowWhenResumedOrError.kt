/*
 * Invokes a callback on each emission of a Boolean flow, but only while the fragment's lifecycle
 * is at least the given state.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectFlowWhenResumedOrError(
    collectWhen: Flow<Boolean>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State = Lifecycle.State.RESUMED,
    onErrorOrAccountOrProfileChanged: () -> Unit
) {
    // Dropping below the state cancels collection, and reaching it again restarts collection, so a
    // cold flow emits again from the start.
    collectWhen
        .flowWithLifecycle(fragment.lifecycle, state)
        .collectLatest {
            // The emitted value is ignored; every emission triggers the callback.
            onErrorOrAccountOrProfileChanged()
        }
}
