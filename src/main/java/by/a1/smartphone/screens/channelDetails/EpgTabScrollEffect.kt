/*
 * Scrolls the events list to the day of the currently selected tab. It is called as a suspend
 * function, and the tab and the day-to-range map are read only when it is invoked, so the latest
 * values are used.
 */
package by.a1.smartphone.screens.channelDetails

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

import by.a1.common.content.events.items.DayScrollInfo

import kotlin.jvm.internal.Ref

class EpgTabScrollEffect(
    private val eventsListState: LazyListState,
    private val selectedTab: MutableIntState,
    private val dayIndexToScrollInfo: Ref.ObjectRef<Map<Int, DayScrollInfo>>
)  {

    suspend operator fun invoke() {
        scrollToTab(
            eventsListState = eventsListState,
            selectedTab = selectedTab.intValue,
            dayIndexToScrollInfo = dayIndexToScrollInfo.element,
        )
    }
}
