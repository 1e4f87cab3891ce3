/*
 * Serves a matches segment for a page block from the page's segmentsCache, or loads it through the
 * supplied function and caches whatever it returns, null included.
 */
package by.a1.common.content.blocks

import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.content.sport.items.MatchesBlockItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Emits the cached segment of [block] unless a reload is needed, otherwise loads and caches it.
 */
internal fun GetBlocksWithItemsForPage.matchesSegmentFlow(
    block: PageBlock,
    isReloadNeeded: Boolean,
    load: suspend (PageBlock) -> MatchesBlockItem?,
): Flow<MatchesBlockItem?> = flow {
    // Only a non-null MatchesBlockItem counts as a hit, so a stored null is cached yet reloaded on
    // every collection.
    val cached =
        segmentsCache[block]?.takeUnless { isReloadNeeded }?.segment as? MatchesBlockItem?
    if (cached != null) {
        emit(cached)
        return@flow
    }

    val segmentLoadedAt = System.currentTimeMillis()
    val segment = load(block)
    segmentsCache[block] = GetBlocksWithItemsForPage.CachedSegment(
        segment = segment,
        segmentLoadedAt = segmentLoadedAt
    )
    emit(segment)
}
