/*
 * Builds a flow for one backward load: it emits true, loads the chunk for the given params,
 * prepends it and then emits false.
 */
package by.a1.common.incrementallist.interactors

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart

internal class InteractLoadPrevFlatMap<TParams : Any, TItem : Any>(
    private val owner: ObserveItemsListStateLoading<TParams, TItem>
) {
    fun load(paramsToLoad: TParams?): Flow<Boolean> {
        return PrevChunkMap(PrevChunkFlow(owner, paramsToLoad), owner)
            .onStart { PrevEmitTrue().invoke(this) }
    }
}
