/*
 * Collects a Boolean flow only while a fragment's lifecycle is at least a chosen state.
 */
package by.a1.smartphone.screens.personal.account.edit

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Suspends until the flow completes or the lifecycle is destroyed; dropping below the state
 * cancels upstream, which restarts on re-entry.
 */
suspend fun Flow<Boolean>.EditAccountCollectWhenResumed5(view: MvvmBaseFragment<*, *>, state: Lifecycle.State){
    // Values are only consumed; nothing is done with them.
    flowWithLifecycle(view.lifecycle, state).collectLatest {
    }}
