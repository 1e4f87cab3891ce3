/*
 * Serves a calendar segment for a page block from the page's shared segmentsCache, falling back to
 * the supplied loader and caching the result with its load time.
 */
package by.a1.common.content.blocks

import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.content.sport.CompetitionEventsCalendarItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Emits the cached segment of [block] unless a reload is needed, otherwise loads and caches it.
 */
internal fun GetBlocksWithItemsForPage.calendarSegmentFlow(
    block: PageBlock,
    isReloadNeeded: Boolean,
    load: suspend (PageBlock) -> CompetitionEventsCalendarItem?,
): Flow<CompetitionEventsCalendarItem?> = flow {
    // A reload request, a missing entry, a stored null or another segment type all fall through to
    // loading.
    val cached = segmentsCache[block]?.takeUnless { isReloadNeeded }?.segment
        as? CompetitionEventsCalendarItem?
    if (cached != null) {
        emit(cached)
        return@flow
    }

    // Taken before load runs, so the cached time marks when loading began.
    val segmentLoadedAt = System.currentTimeMillis()
    val segment = load(block)
    segmentsCache[block] = GetBlocksWithItemsForPage.CachedSegment(
        segment = segment,
        segmentLoadedAt = segmentLoadedAt
    )
    emit(segment)
}
