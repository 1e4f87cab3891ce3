/*
 * Coroutine effect that scrolls the events list to a day tab fixed at construction. The
 * selected-tab effect, by contrast, reads the tab state when it runs. The day map is still read
 * through the shared reference at run time.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.foundation.lazy.LazyListState
import by.a1.common.content.events.items.DayScrollInfo
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

private class ScrollToTabDayEffect(
    private val eventsListState: LazyListState,
    private val tabIndex: Int,
    private val dayIndexToScrollInfo: Ref.ObjectRef<Map<Int, DayScrollInfo>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        scrollToDay(
            eventsListState = eventsListState,
            index = tabIndex,
            dayIndexToScrollInfo = dayIndexToScrollInfo.element
        )
    }
}
