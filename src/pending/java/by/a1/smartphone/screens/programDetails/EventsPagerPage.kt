/*
 * Renders one page of the event pager as a lazy list of rows, taking that page's items from the
 * type-to-items pairs by index. Rows are drawn by the fragment's EventRow and are marked when
 * their id matches the current event's id. Clicking the row and clicking its button run the same
 * action.
 */
package by.a1.smartphone.screens.programDetails

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.smartphone.screens.base.LocalRouter
import by.a1.smartphone.util.composables.lazyColumnBottomContentPadding
import com.google.accompanist.pager.PagerScope
import com.google.accompanist.pager.PagerState
import kotlin.Pair

class EventsPagerPage(
    private val columnScope: ColumnScope,
    private val pages: List<Pair<EventType, List<ProgramEventItem>>>,
    private val fragment: ProgramDetailsFragment,
    private val currentEvent: ProgramEventItem,
    private val pagerState: PagerState,
) : @Composable PagerScope.(Int) -> Unit {
    @Composable
    override fun invoke(pagerScope: PagerScope, page: Int) {
        // The column scope is needed for align, which is a ColumnScope modifier.
        with(columnScope) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.Start),
                contentPadding = PaddingValues(bottom = lazyColumnBottomContentPadding() + 70.dp)
            ) {
                // page must be a valid index into pages; items are keyed by id, so ids must be
                // unique within a page or LazyColumn throws.
                items(pages[page].second, key = { it.id }) { item ->
                    val mainNavController = LocalRouter.current.mainNavController
                    // run makes EventRow, data and navigateToProgramDetails resolve as fragment
                    // members.
                    fragment.run {
                        EventRow(
                            isFocused = item.id == this@EventsPagerPage.currentEvent.id,
                            item = item,
                            onRowClick = {
                                when {
                                    // isFuture is tested first, so a future catch-up item toggles
                                    // its reminder instead of navigating; items matching neither
                                    // case ignore the click.
                                    item.isFuture -> data.toggleReminder(item)
                                    item.type == EventType.CATCHUP -> navigateToProgramDetails(
                                        item.id,
                                        data.channelId,
                                        mainNavController
                                    )
                                }
                            },
                            onButtonClick = {
                                when {
                                    item.isFuture -> data.toggleReminder(item)
                                    item.type == EventType.CATCHUP -> navigateToProgramDetails(
                                        item.id,
                                        data.channelId,
                                        mainNavController
                                    )
                                }
                            },
                            currentTab = this@EventsPagerPage.pagerState.currentPage
                        )
                    }
                }
            }
        }
    }
}
