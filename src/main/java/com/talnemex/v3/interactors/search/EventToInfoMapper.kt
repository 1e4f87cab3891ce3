/*
 * Converts a short event DTO into a ProgramEventInfoItem. It adds the blackout intervals of the
 * event's channel and one current time that is fixed when the mapper is built.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.utils.Interval
import by.a1.common.content.events.dto.ShortEventDto
import by.a1.common.content.events.items.ProgramEventInfoItem
import java.util.Date

internal class EventToInfoMapper(
        private val blackoutsMap: Map<String, List<Interval>>,
        private val now: Date
) : (ShortEventDto) -> ProgramEventInfoItem {
    override fun invoke(dto: ShortEventDto): ProgramEventInfoItem {
        // A channel missing from the map gets an empty blackout list rather than causing a
        // failure.
        val blackouts = blackoutsMap[dto.channel.id] ?: emptyList()
        return ProgramEventInfoItem.fromShortDto(dto, blackouts, now)
    }
}
