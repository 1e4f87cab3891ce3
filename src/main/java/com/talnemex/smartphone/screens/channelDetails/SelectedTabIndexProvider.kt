/*
 * Returns the events list's first visible item index, read anew on every call rather than cached.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.foundation.lazy.LazyListState

private class SelectedTabIndexProvider(
    private val eventsListState: LazyListState
) : Function0<Int> {
    override fun invoke(): Int {
        return eventsListState.firstVisibleItemIndex
    }
}
