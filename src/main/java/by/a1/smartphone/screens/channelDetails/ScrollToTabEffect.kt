package by.a1.smartphone.screens.channelDetails

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import by.a1.common.content.events.items.DayScrollInfo
import kotlin.jvm.internal.Ref

@Composable
internal fun ScrollToTabEffect(
    eventsListState: LazyListState,
    tabIndex: Int,
    dayIndexToScrollInfo: Ref.ObjectRef<Map<Int, DayScrollInfo>>
) {
    // Keyed on the Ref holder, not its content, so changing only element does not restart the
    // effect. A tab change does.
    LaunchedEffect(tabIndex, dayIndexToScrollInfo) {
        // The scroll info is read when the coroutine runs, not when it is composed.
        scrollToTab(eventsListState, tabIndex, dayIndexToScrollInfo.element)
    }
}
