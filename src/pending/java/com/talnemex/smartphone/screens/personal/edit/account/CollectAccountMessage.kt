/*
 * Collects account messages while the lifecycle is at least the given state and passes each one,
 * null included, to showAccountMessage.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun EditAccountFragment.collectAccountMessage(
    flow: Flow<String?>,
    state: Lifecycle.State,
) {
    flow.flowWithLifecycle(
        lifecycle = lifecycle,
        minActiveState = state,
    ).collectLatest { value ->
        showAccountMessage(value)
    }
}
