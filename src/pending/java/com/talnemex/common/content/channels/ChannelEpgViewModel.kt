/*
 * Exposes only a channel's EPG: a PageStateHandler over observeEpg for the id and a days-range
 * flow that the UI sets.
 */
package com.talnemex.common.content.channels

import androidx.lifecycle.ViewModel

import com.talnemex.common.content.events.items.DaysRange
import com.talnemex.common.ui.pagestate.PageStateHandler

import kotlinx.coroutines.flow.MutableStateFlow

import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ChannelEpgViewModel(
    scope: Scope,
    val id: String,
) : ViewModel() {
    private val observeChannelDetailsState = scope.getInstance<ObserveChannelDetailsState>()

    /**
     * Must be declared before stateHandler, because stateHandler reads it during initialization.
     */
    val epgDaysFlow: MutableStateFlow<DaysRange> = MutableStateFlow(DaysRange.emptyDaysRange)
    val stateHandler: PageStateHandler<ChannelDetailsItem> = PageStateHandler(
        observeChannelDetailsState.observeEpg(
            id,
            epgDaysFlow
        )
    )
}
