package by.a1.common.incrementallist.interactors

import by.a1.common.incrementallist.ItemsChunk
import by.a1.common.incrementallist.interfaces.CanHandleScrollNearToEnd
import by.a1.common.incrementallist.interfaces.CanHandleScrollNearToStart

class ObserveItemsListStateLoading<TParams : Any, TItem : Any>(
): CanHandleScrollNearToStart, CanHandleScrollNearToEnd {

    lateinit var chunkLoader: suspend (params: TParams?) -> ItemsChunk<TParams, TItem>

    // Loads the initial list while no chunk is loaded yet; a null result falls back to the loaded items.
    var listLoader: suspend (params: TParams?) -> List<TItem>? = { null }
    var params: TParams? = null

    var chunkCount: Int = 0
        private set

    lateinit var items: ItemsChunk<TParams, TItem>
        private set

    /**
     * Synchronized so that a next load and a previous load finishing together cannot lose each
     * other's chunk or count.
     */
    @Synchronized
    fun appendChunk(chunk: ItemsChunk<TParams, TItem>) {
        // Current items go first in the merge, so the new chunk lands after them.
        chunkCount++
        items = if (::items.isInitialized) ItemsChunk.merge(items, chunk) else chunk
    }

    @Synchronized
    fun prependChunk(chunk: ItemsChunk<TParams, TItem>) {
        // The new chunk goes first in the merge, so it lands in front of the current items.
        chunkCount++
        items = if (::items.isInitialized) ItemsChunk.merge(chunk, items) else chunk
    }

    /**
     * Compares with equals against the next-chunk params of the merged items, or against params
     * while no chunk is loaded yet.
     */
    fun isNextParams(params: Any?): Boolean {
        return params == if (::items.isInitialized) items.nextChunkParams else this.params
    }

    fun isPrevParams(params: Any?): Boolean {
        return ::items.isInitialized && params == items.prevChunkParams
    }
}
