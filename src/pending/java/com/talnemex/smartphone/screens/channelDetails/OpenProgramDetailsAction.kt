/*
 * Turns a program event click into navigation to the program details screen, building its
 * arguments from the event's id and the id of the channel state held at construction.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.navigation.NavController
import by.a1.common.content.channels.ChannelDetailState
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.smartphone.R
import com.talnemex.smartphone.screens.programDetails.ProgramDetailsArgs

/**
 * Usable directly as a one-argument event callback, since it implements Function1.
 */
private class OpenProgramDetailsAction(
    private val navController: NavController,
    private val state: ChannelDetailState
) : Function1<ProgramEventItem, Unit> {
    /**
     * Opens program details for any event. The event click action only navigates for catch-up
     * events.
     */
    override fun invoke(event: ProgramEventItem) {
        navController.navigate(
            R.id.programDetails,
            ProgramDetailsArgs(
                event = event.id,
                channel = state.id
            ).toBundle()
        )
    }
}
