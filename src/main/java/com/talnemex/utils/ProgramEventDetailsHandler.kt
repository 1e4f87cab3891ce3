/*
 * Handles a tapped program event by passing its info to the router, reached through the calendar
 * factory's parent config.
 */
package com.talnemex.utils

import by.a1.common.content.events.items.ProgramEventItem

internal class ProgramEventDetailsHandler(private val parent: CompetitionCalendarFactory): (ProgramEventItem) -> Unit {
    override fun invoke(it: ProgramEventItem) {
        parent.parent.router.showEventPlayerOrDetails(it.info)
    }

}
