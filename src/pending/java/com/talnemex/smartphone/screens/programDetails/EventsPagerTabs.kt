/*
 * Draws one Material tab for each event-type page and ties the selection to a pager state. Each
 * entry of pages supplies a tab label from its event type, and its event list is not read here.
 * Clicking a tab launches an animated scroll in the supplied scope, and the pager's current page
 * then decides which tab is shown as selected.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.google.accompanist.pager.PagerState
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import res.AppColors

private class EventsPagerTabs(
    private val pages: List<Pair<EventType, List<ProgramEventItem>>>,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
) {
    /**
     * Emits the Tab composables directly, with no enclosing row, so the caller provides the layout
     * around them.
     */
    @Composable
    operator fun invoke() {
        // Tab positions match page indexes in pages, so the tab order must equal the pager's page
        // order. Highlighting reads currentPage, so it also follows swipes.
        pages.forEachIndexed { index, (type, _) ->

            Tab(
                selected = pagerState.currentPage == index,
                onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                text = {
                    Text(
                        text = type.asText().toString(),
                        style = MaterialTheme.typography.subtitle1,
                    )
                },
                selectedContentColor = colorResource(AppColors.tabSelected),
                unselectedContentColor = colorResource(AppColors.tabUnselected),
            )
        }
    }
}
