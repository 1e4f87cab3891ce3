/*
 * Refreshes the send-password button whenever its state flow emits, but only while the fragment's
 * lifecycle is at least the given state; the Int value itself, null included, is discarded.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectSendPasswordButtonState(
    sendPasswordButtonStateChanged: Flow<Int?>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    updateSendPasswordButtonState: () -> Unit,
) {
    sendPasswordButtonStateChanged.flowWithLifecycle(fragment.lifecycle, state).collectLatest {
        updateSendPasswordButtonState()
    }
}
