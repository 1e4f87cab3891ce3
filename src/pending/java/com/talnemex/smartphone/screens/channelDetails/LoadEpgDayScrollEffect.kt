/*
 * Runs as a coroutine effect that scrolls the events list to the day of the currently selected
 * tab. The tab value and the day map are both read when the effect runs, not when it is built. The
 * scope argument is not used.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import by.a1.common.content.events.items.DayScrollInfo
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

private class LoadEpgDayScrollEffect(
    private val eventsListState: LazyListState,
    private val selectedTab: MutableState<Int>,
    private val dayIndexToScrollInfo: Ref.ObjectRef<Map<Int, DayScrollInfo>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        scrollToDay(
            eventsListState = eventsListState,
            index = selectedTab.value,
            dayIndexToScrollInfo = dayIndexToScrollInfo.element
        )
    }
}
