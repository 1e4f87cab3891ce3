package by.a1.androidTv.screens.player

// Passes on only the true values of the upstream flow
class FilterTrueFlow(private val upstream: kotlinx.coroutines.flow.Flow<Boolean>) : kotlinx.coroutines.flow.Flow<Boolean> {
    /**
     * Each collect starts its own upstream collection with a new filter.
     */
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        upstream.collect(FilterTrueCollector(collector))
    }
}
