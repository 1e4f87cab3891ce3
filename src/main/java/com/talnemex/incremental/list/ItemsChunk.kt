/*
 * Holds one page of an incrementally loaded list, with optional params for the neighbouring pages
 * and an optional total. combine merges loaded pages into one and mapItems converts their items.
 */
package com.talnemex.incremental.list

data class ItemsChunk<out TParams, out TItem>(
    val items: List<TItem>,
    val nextChunkParams: TParams? = null,
    val possibleTotalCount: Int? = null,
    val prevChunkParams: TParams? = null
) {
    /**
     * Items for which transform returns null are dropped, so the size can shrink while paging
     * params stay.
     */
    inline fun <R : Any> mapItems(crossinline transform: (TItem) -> R?): ItemsChunk<TParams, R> =
        ItemsChunk(
            items = items.mapNotNull(transform),
            nextChunkParams = nextChunkParams,
            possibleTotalCount = possibleTotalCount,
            prevChunkParams = prevChunkParams
        )

    /**
     * True when another page exists or more than count items are held: 5 items with count 3 gives
     * true.
     */
    fun hasNextChunkOrMoreItemsThan(count: Int) =
        nextChunkParams != null || items.size > count

    companion object {
        /**
         * The merged chunk keeps next's forward params and total but previous's prevChunkParams,
         * so it covers both ends.
         */
        fun <TParams, TItem> combine(
            previous: ItemsChunk<TParams, TItem>,
            next: ItemsChunk<TParams, TItem>
        ): ItemsChunk<TParams, TItem> = next.copy(
            items = previous.items + next.items,
            prevChunkParams = previous.prevChunkParams
        )
    }
}

/**
 * A chunk with no items and no further pages.
 */
fun <TParams, TItem> emptyChunk(): ItemsChunk<TParams, TItem> = ItemsChunk(emptyList())
