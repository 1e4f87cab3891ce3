/*
 * Builds a flow for one forward load: it emits true, loads the chunk for the given params, appends
 * it and then emits false.
 */
package by.a1.common.incrementallist.interactors

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart

internal class InteractLoadNextFlatMap<TParams : Any, TItem : Any>(
    private val owner: ObserveItemsListStateLoading<TParams, TItem>
) {
    fun load(paramsToLoad: TParams?): Flow<Boolean> {
        return NextChunkMap(NextChunkFlow(owner, paramsToLoad), owner)
            .onStart { NextEmitTrue().invoke(this) }
    }
}
