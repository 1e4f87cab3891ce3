/*
 * Collects account errors only while the fragment's lifecycle is at least the given state. Each
 * collected value goes to bindAccountError with the same binding and callbacks.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import databinding.EditAccountBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import model.AccountError

internal suspend fun EditAccountFragment.collectAccountError(
    flow: Flow<AccountError?>,
    state: Lifecycle.State,
    binding: EditAccountBinding,
    onErrorOrPhoneChanged: () -> Unit,
    onErrorOrAccountOrProfileChanged: () -> Unit,
) {
    // Below the given state, collection stops and restarts on return, so views are touched only
    // while the fragment is active enough.
    flow.flowWithLifecycle(
        lifecycle = lifecycle,
        minActiveState = state,
    ).collectLatest { value ->
        bindAccountError(
            value = value,
            binding = binding,
            onErrorOrPhoneChanged = onErrorOrPhoneChanged,
            onErrorOrAccountOrProfileChanged = onErrorOrAccountOrProfileChanged,
        )
    }
}
