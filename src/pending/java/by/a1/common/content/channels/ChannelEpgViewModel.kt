/*
 * Builds EPG page state for one channel: the PageStateHandler takes its contentFlow from
 * observeEpg, which is given epgDaysFlow, so setting a DaysRange there decides which programme
 * days get loaded.
 */
package by.a1.common.content.channels

import androidx.lifecycle.ViewModel

import by.a1.common.content.events.items.DaysRange
import by.a1.common.ui.pagestate.PageStateHandler

import kotlinx.coroutines.flow.MutableStateFlow

import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ChannelEpgViewModel(
    scope: Scope,
    val id: String,
) : ViewModel() {
    private val observeChannelDetailsState: ObserveChannelDetailsState = scope.getInstance()

    /**
     * Holds an empty range until a caller sets one.
     */
    val epgDaysFlow = MutableStateFlow(DaysRange.emptyDaysRange)
    val stateHandler: PageStateHandler<ChannelDetailsItem> = PageStateHandler(
        contentFlow = observeChannelDetailsState.observeEpg(
            id = id,
            epgDaysFlow = epgDaysFlow
        )
    )
}
