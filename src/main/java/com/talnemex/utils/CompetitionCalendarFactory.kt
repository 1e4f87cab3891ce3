/*
 * Creates the competition calendar view holder: "more" clicks open the calendar for the chosen
 * filter through the parent's router, and event clicks go to a ProgramEventDetailsHandler.
 */
package com.talnemex.utils

import android.view.View

import by.a1.smartphone.screens.blocks.sport.CompetitionCalendarViewHolder

internal class CompetitionCalendarFactory(val parent: SegmentsAdapterConfig) : (Unit, View) -> CompetitionCalendarViewHolder {
    override fun invoke(unit: Unit, it: View): CompetitionCalendarViewHolder {
        // The event handler receives this factory rather than the config, and reaches the router
        // through the public parent property.
        return CompetitionCalendarViewHolder(
            itemView = it,
            onMoreClick = { filter ->
                parent.router.showCompetitionCalendar(filter)
            },
            onEventClick = ProgramEventDetailsHandler(this)
        )
    }

}
