/*
 * Calls the callback for each Boolean the flow emits, but only while the fragment's lifecycle is
 * at least the given state; the value itself is dropped.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectPasswordErrorFlag(
    flow: Flow<Boolean>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    onPasswordErrorChanged: () -> Unit
) {
    // Dropping below the state cancels collection and returning restarts it, so a flow that
    // replays its latest value calls back again.
    flow.flowWithLifecycle(fragment.lifecycle, state).collectLatest {
        onPasswordErrorChanged()
    }
}
