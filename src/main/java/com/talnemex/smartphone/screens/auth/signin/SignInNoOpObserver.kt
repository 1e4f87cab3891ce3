/*
 * Drains a Unit flow, discarding every value, but only while the fragment's lifecycle is at least
 * the given state.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class SignInNoOpObserver(
    private val fragment: MvvmBaseFragment<*, *>,
    private val flow: Flow<Unit>,
    private val state: Lifecycle.State,
) {
    /**
     * Suspends until the flow completes or the calling coroutine is cancelled; falling below the
     * state stops collection and rising again restarts it.
     */
    suspend fun observe() {
        flow
            .flowWithLifecycle(fragment.lifecycle, state)
            .collectLatest(SignInNoOpCollector()::emit)
    }
}
