/*
 * Binds one program event to the more-options callback, so a click passes that exact event on.
 */
package com.talnemex.smartphone.screens.channelDetails

import by.a1.common.content.events.items.ProgramEventItem

private class MoreClickAction(
    private val onMoreClick: (ProgramEventItem) -> Unit,
    private val event: ProgramEventItem
) : Function0<Unit> {
    override fun invoke() {
        onMoreClick(event)
    }
}
