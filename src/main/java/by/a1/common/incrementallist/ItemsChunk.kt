package by.a1.common.incrementallist

/**
 * Simple DTO that stores one loaded chunk of items
 */
data class ItemsChunk<out TParams : Any, out TItem : Any>(
    val items: List<TItem>,
    /**
     * Opaque params that are passed next time to load next chunk in the loader
     */
    val nextChunkParams: TParams? = null,
    /**
     * Possible total list size if library knows it
     */
    val possibleTotalCount: Int? = null,
    /**
     * Params that are passed to the loader to start loading previous chunk
     */
    val prevChunkParams: TParams? = null,
) {
    /**
     * Utility function to map items in the loaded chunk.
     */
    fun <TItem2 : Any> mapNotNull(transform: (value: TItem) -> TItem2?): ItemsChunk<TParams, TItem2> {
        // Only the items change; params and possibleTotalCount carry over as they are, so items
        // dropped by transform do not lower the total count.
        return ItemsChunk(
            items = items.mapNotNull(transform),
            nextChunkParams = nextChunkParams,
            possibleTotalCount = possibleTotalCount,
            prevChunkParams = prevChunkParams,
        )
    }

    companion object {
        /**
         * Utility function to merge two chunks
         */
        fun <TParams : Any, TItem : Any> merge(
            previous: ItemsChunk<TParams, TItem>,
            next: ItemsChunk<TParams, TItem>,
        ): ItemsChunk<TParams, TItem> {
            // Takes the next page's nextChunkParams and possibleTotalCount but the previous page's
            // prevChunkParams, so the merged chunk can still load both before its first page and
            // after its last. Previous items stay first.
            return next.copy(
                // Concat items from two pages
                items = previous.items + next.items,
                prevChunkParams = previous.prevChunkParams,
            )
        }
    }
}
