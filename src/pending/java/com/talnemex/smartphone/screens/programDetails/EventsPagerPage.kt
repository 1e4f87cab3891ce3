/*
 * Draws one pager page as a LazyColumn that fills the width and is centred in the enclosing
 * column. The rows come from EventsPagerPageList for the given page index, so the page content
 * depends on the pages list, the current event and the pager state passed in.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerScope
import com.google.accompanist.pager.PagerState
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.smartphone.util.composables.lazyColumnBottomContentPadding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth

private class EventsPagerPage(
    private val columnScope: ColumnScope,
    private val pages: List<Pair<EventType, List<ProgramEventItem>>>,
    private val fragment: ProgramDetailsFragment,
    private val currentEvent: ProgramEventItem,
    private val pagerState: PagerState,
) {
    @Composable
    fun PagerScope.EventPageContent(page: Int) {
        LazyColumn(
            modifier = with(columnScope) {
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
            },
            contentPadding = PaddingValues(
                bottom = lazyColumnBottomContentPadding() + 70.dp,
            ),
            content = EventsPagerPageList(
                pages,
                page,
                fragment,
                currentEvent,
                pagerState
            )
        )
    }
}
