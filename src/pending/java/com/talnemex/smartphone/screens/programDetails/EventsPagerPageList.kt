/*
 * Fills a LazyListScope with the event rows of one page, taken from the second half of that page's
 * pair. Keys and content types are looked up by index through ItemKeyAt and ContentTypeAt, and
 * EventItemSlot draws each row.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.foundation.lazy.LazyListScope
import com.google.accompanist.pager.PagerState
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.ProgramEventItem

private class EventsPagerPageList(
    private val pages: List<Pair<EventType, List<ProgramEventItem>>>,
    private val pageIndex: Int,
    private val fragment: ProgramDetailsFragment,
    private val currentEvent: ProgramEventItem,
    private val pagerState: PagerState,
) : (LazyListScope) -> Unit {
    override operator fun invoke(lazyListScope: LazyListScope) {
        fun LazyListScope.addEventPages(
            index: Int,
            fragment: ProgramDetailsFragment,
            pagerState: PagerState,
        ) {
            // pageIndex must lie within pages, or this lookup throws.
            val items = pages[index].second
            val itemSlot = EventItemSlot(items, fragment, currentEvent, pagerState)

            // Keys are item ids, so two items with the same id on one page break the lazy list's
            // rule that keys be unique.
            items(
                count = items.size,
                key = ItemKeyAt(ItemIdKey, items),
                contentType = ContentTypeAt(NoContentType, items),
                itemContent = { index ->
                    itemSlot.run { EventItemContent(index) }
                },
            )
        }

        lazyListScope.addEventPages(pageIndex, fragment, pagerState)
    }
}
