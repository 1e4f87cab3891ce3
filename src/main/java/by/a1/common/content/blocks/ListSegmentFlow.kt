package by.a1.common.content.blocks

import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Emits the cached segment of [block] unless a reload is needed, otherwise loads and caches it.
 */
internal fun GetBlocksWithItemsForPage.listSegmentFlow(
    block: PageBlock,
    isReloadNeeded: Boolean,
    load: suspend (PageBlock) -> List<*>?,
): Flow<List<*>?> = flow {
    // A cached null or a non-list segment counts as a miss and triggers a reload.
    val cached = segmentsCache[block]?.takeUnless { isReloadNeeded }?.segment as? List<*>
    if (cached != null) {
        emit(cached)
        return@flow
    }

    // Taken before loading, so the timestamp marks the start of the request.
    val segmentLoadedAt = System.currentTimeMillis()
    val segment = load(block)
    segmentsCache[block] = GetBlocksWithItemsForPage.CachedSegment(
        segment = segment,
        segmentLoadedAt = segmentLoadedAt
    )
    emit(segment)
}
