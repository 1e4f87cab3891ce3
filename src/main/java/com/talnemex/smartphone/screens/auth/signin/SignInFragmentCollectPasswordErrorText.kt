/*
 * Calls the callback for each String the flow emits, while the fragment's lifecycle is at least
 * the given state; the text is never passed on.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectPasswordErrorText(
    flow: Flow<String>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    onPasswordErrorChanged: () -> Unit
) {
    // collectLatest cancels a still-running block when a new value arrives, but this block never
    // suspends, so every emission's call completes.
    flow.flowWithLifecycle(fragment.lifecycle, state).collectLatest { text ->
        onPasswordErrorChanged()
    }
}
