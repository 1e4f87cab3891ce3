/*
 * Draws one event row of a lazy list by looking up the item at an index and handing it to the
 * fragment's eventRow, marked as current or not and with callbacks and the pager's current tab.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.google.accompanist.pager.PagerState
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.smartphone.screens.base.LocalRouter

private class EventItemSlot(
    private val items: List<ProgramEventItem>,
    private val fragment: ProgramDetailsFragment,
    private val currentEvent: ProgramEventItem,
    private val pagerState: PagerState,
) {
    @Composable
    fun LazyItemScope.EventItemContent(index: Int) {
        val item = items[index]
        val navController = LocalRouter.current.navController

        fragment.eventRow(
            isCurrent = item.id == currentEvent.id,
            item = item,
            onIconClick = remember(fragment, item) { EventIconClickAction(fragment, item) },
            openEventDetails = OpenEventDetails(navController, fragment),
            currentTab = pagerState.currentPage,
        )
    }
}
