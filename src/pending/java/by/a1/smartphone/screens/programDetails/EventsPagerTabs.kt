/*
 * Draws one tab per event type in the order of pages, selected when its index matches the pager's
 * current page. A click launches EventsPagerScrollBlock for that index in the given coroutine
 * scope. Selected tabs use the action_v3 color and unselected tabs use white_v3.
 */
package by.a1.smartphone.screens.programDetails

import androidx.compose.material.Tab
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.smartphone.R
import com.google.accompanist.pager.PagerState
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EventsPagerTabs(
    private val pages: List<Pair<EventType, List<ProgramEventItem>>>,
    private val pagerState: PagerState,
    private val scope: CoroutineScope
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only the type is destructured; tab indexes line up with pager pages only if
        // EventsPagerPage gets the same list.
        pages.forEachIndexed { index, (type) ->
            Tab(
                selected = pagerState.currentPage == index,
                onClick = {
                    scope.launch(block = EventsPagerScrollBlock(pagerState, index))
                },
                text = EventsPagerTabContent(type = type),
                selectedContentColor = colorResource(R.color.action_v3),
                unselectedContentColor = colorResource(R.color.white_v3)
            )
        }
    }
}
