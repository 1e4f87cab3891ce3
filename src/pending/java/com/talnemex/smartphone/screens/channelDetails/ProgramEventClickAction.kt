/*
 * Handles a tap on a program event in the channel's schedule. Future events toggle their reminder
 * through the view model. Catch-up events open program details with the event id and the channel
 * id in the arguments bundle.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.navigation.NavController
import by.a1.common.content.channels.ChannelDetailState
import by.a1.common.content.channels.ChannelDetailsViewModel
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.smartphone.R
import com.talnemex.smartphone.screens.programDetails.ProgramDetailsArgs

private class ProgramEventClickAction(
    private val model: ChannelDetailsViewModel,
    private val navController: NavController,
    private val state: ChannelDetailState
) : Function1<ProgramEventItem, Unit> {
    override fun invoke(event: ProgramEventItem) {
        // The future check comes first, so a future catch-up event toggles its reminder. A past
        // event that is not catch-up does nothing.
        when {
            event.isFuture() -> model.toggleReminder(event)
            event.type == EventType.CATCHUP -> {
                navController.navigate(
                    R.id.programDetails,
                    ProgramDetailsArgs(
                        event = event.id,
                        channel = state.id
                    ).toBundle()
                )
            }
        }
    }
}
