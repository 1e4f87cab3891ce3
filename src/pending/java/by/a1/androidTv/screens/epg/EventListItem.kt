/*
 * Renders one entry of an event list as an EventItem, selected when its position equals the shared
 * current index, and picks its click action from the event's type.
 */
package by.a1.androidTv.screens.epg

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import by.a1.androidTv.main.Router
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.programs.ProgramDetailsViewModel

@Composable
fun LazyItemScope.EventListItem(
    event: List<ProgramEventItem>,
    index: Int,
    currentEventId: String,
    showEvent: MutableState<String?>?,
    router: Router,
    tvEpgViewModel: ProgramDetailsViewModel,
    currentItemIndex: MutableIntState
) {
    // The index must lie within the bounds of event, or this lookup throws.
    val item = event[index]

    // A catch-up event that is already playing just closes the details; other catch-ups open the player
    val onCLick: () -> Unit = remember(item, currentEventId, showEvent, router, tvEpgViewModel) {
        {
            if (item.type == EventType.CATCHUP) {
                if (item.identity.id == currentEventId) {
                    if (showEvent != null) {
                        showEvent.value = null
                    }
                } else {
                    router.navigateToPlayer(item.identity)
                }
            } else {
                // Events that are not catch-up are passed to the view model instead of navigating
                // anywhere.
                tvEpgViewModel.onEventIconClick(item)
            }
        }
    }


    EventItem(
        event = item,
        onClick = onCLick,
        isSelected = currentItemIndex.intValue == index
    )
}
