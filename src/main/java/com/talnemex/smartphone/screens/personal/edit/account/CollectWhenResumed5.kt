/*
 * Keeps a Boolean flow collected only while the fragment is at least the given state.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Values are discarded, and collection restarts whenever the lifecycle climbs back to the state.
 */
private suspend fun Flow<Boolean>.collectWhenResumed5(fragment: MvvmBaseFragment<*, *>, state: Lifecycle.State) =
    flowWithLifecycle(fragment.lifecycle, state).collectLatest { }
