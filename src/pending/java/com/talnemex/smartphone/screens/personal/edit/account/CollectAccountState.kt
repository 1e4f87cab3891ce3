/*
 * Uses the flow only as a trigger: each value collected while the lifecycle is at least the given
 * state calls showAccountState with the binding, and the value itself is ignored.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import databinding.EditAccountBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun <T> MvvmBaseFragment<*, *>.collectAccountState(
    flow: Flow<T>,
    state: Lifecycle.State,
    binding: EditAccountBinding,
) {
    flow.flowWithLifecycle(
        lifecycle = lifecycle,
        minActiveState = state,
    ).collectLatest {
        showAccountState(binding)
    }
}
