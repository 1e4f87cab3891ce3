/*
 * Returns a block's segment from the page cache unless a reload is requested. Otherwise it loads
 * the segment and caches it with the time the request started.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.pages.dtos.PageBlockType

internal class FlowOfSegmentLambda(
    val page: GetBlocksWithItemsForPage,
    val block: PageBlockType,
    val isReloadNeeded: Boolean,
    val load: suspend ( block: PageBlockType) -> Any,
) {

    suspend operator fun invoke(): Any {
        val cached = page.segmentsCache[block]?.takeUnless { isReloadNeeded }?.segment
        if (cached != null) {
            return cached
        }
        val requestTime = System.currentTimeMillis()
        val data = load(block)
        // If load throws, this line is never reached, so the cache keeps its previous entry.
        page.segmentsCache[block] = GetBlocksWithItemsForPage.CachedSegment(
            segment = data,
            requestTime = requestTime,
        )
        return data
    }
}
