/*
 * Builds the series details page state handler by merging two flows. One only pushes decorated
 * details into the base state and emits nothing itself. The other is the reduced state flow, which
 * supplies every state the handler exposes.
 */
package by.a1.smartphone.screens.contentDetails.series

import by.a1.common.content.series.SeriesDetailsScreenState
import by.a1.common.ui.pagestate.PageStateHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge

internal fun createSeriesDetailsSmartphoneStateHandler(
    coroutineScope: CoroutineScope,
    lazyDetailsFlow: Flow<SeriesDetailsScreenState>,
    decorateDetailsFlow: (Flow<SeriesDetailsScreenState>) -> Flow<SeriesDetailsScreenState>,
    updateBaseState: suspend (SeriesDetailsScreenState) -> Unit,
    reducedStates: Flow<SeriesDetailsScreenState>,
): PageStateHandler<SeriesDetailsScreenState> {
    // Decorated details only feed the base state; the handler's states come from the reduced flow.
    val decoratedDetailsFlow = decorateDetailsFlow(lazyDetailsFlow)
    return PageStateHandler(
        stateFlow = merge(
            flow<SeriesDetailsScreenState> {
                // Collecting inside the flow builder means decoration runs only while the merged
                // flow is collected, and this branch never emits a state.
                decoratedDetailsFlow.collect(updateBaseState)
            },
            reducedStates,
        ),
        coroutineScope = coroutineScope,
    )
}
