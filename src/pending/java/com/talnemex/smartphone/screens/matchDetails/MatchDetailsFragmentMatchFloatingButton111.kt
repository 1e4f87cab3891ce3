/*
 * Acts on a floating-button tap according to the program event's type.
 */
package com.talnemex.smartphone.screens.matchDetails

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.player.PlayerRequest
import by.a1.common.player.RelatedContentContext
import by.a1.common.player.states.PlayerInitialContent

internal fun MatchDetailsFragment.onFloatingButtonClick(programEvent: ProgramEventItem) {
    when (programEvent.type) {
        // Live and catch-up events both open the player on this match from the beginning; nothing
        // is posted when mainActivity or its router is null.
        EventType.CURRENT,
        EventType.CATCHUP -> mainActivity?.router?.postEvent(
            PlayerRequest(
                content = PlayerInitialContent.ByContentIdentity(ContentIdentity.match(viewModel.matchId)),
                relatedCtx = RelatedContentContext.Empty,
                fromBeginning = true
            )
        )
        // Future events add a reminder and ones already reminded remove it; other types do
        // nothing.
        EventType.FUTURE -> viewModel.addReminder(programEvent.info)
        EventType.FUTURE_WITH_REMINDER -> viewModel.deleteReminder(programEvent.info)
        else -> Unit
    }
}
