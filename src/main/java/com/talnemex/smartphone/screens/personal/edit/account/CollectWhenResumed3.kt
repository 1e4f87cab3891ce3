/*
 * Runs a callback for each flow value, but only while the fragment's lifecycle is at least the
 * given state.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * The callback ignores the value, and collectLatest cancels a still-running callback when a newer
 * value arrives.
 */
private suspend fun <T> Flow<T>.collectWhenResumed3(
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    onErrorOrPhoneChanged: () -> Unit
) = flowWithLifecycle(fragment.lifecycle, state).collectLatest { onErrorOrPhoneChanged() }
