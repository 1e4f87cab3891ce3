/*
 * Runs onCollect on a flow's values only while this fragment's lifecycle is at or above state.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun MvvmBaseFragment<*, *>.collectWhenResumed3(flow: Flow<Any>, state: Lifecycle.State, onCollect: suspend (Any) -> Unit) {
    // collectLatest cancels an unfinished onCollect once a newer value arrives.
    flow.flowWithLifecycle(this.lifecycle, state).collectLatest(onCollect)
}
