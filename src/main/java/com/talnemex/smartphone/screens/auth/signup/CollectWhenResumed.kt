/*
 * Collects a flow only while the fragment's lifecycle is at least the given state (resumed by
 * default), stopping collection below that state and restarting it on return.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

@PublishedApi
internal suspend inline fun <T> Flow<T>.collectWhenResumed(
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State = Lifecycle.State.RESUMED,
    crossinline func: suspend (T) -> Unit
) {
    // collectLatest cancels a still-running func call when a newer value arrives, so func may be
    // interrupted partway.
    flowWithLifecycle(fragment.lifecycle, state).collectLatest { func(it) }
}
