/*
 * Collects screen states only while the lifecycle is at least the given state, rendering each one
 * and then registering the destination.
 */
package by.a1.smartphone.screens.contentDetails.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import by.a1.common.content.series.SeriesDetailsScreenState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun SeriesDetailsPageFragment.collectWhenResumed(
    stateFlow: Flow<SeriesDetailsScreenState>,
    state: Lifecycle.State
) {
    // collectLatest restarts this block for each newer state, cancelling a previous run that is
    // still suspended.
    stateFlow.flowWithLifecycle(lifecycle, state).collectLatest {
        renderState(it)
        registerCurrentDestination()
    }
}
