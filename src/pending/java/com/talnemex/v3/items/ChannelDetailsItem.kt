/*
 * Combines channel info and playable content info into one item. The DTO path gives favorite null
 * and empty event and time-shift lists.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import by.a1.common.content.channels.ChannelDetailsDto

data class ChannelDetailsItem(
        val favorite: Boolean?,
        val info: ChannelDetailsInfoItem,
        val eventsByDay: List<EventsByDay>,
        override val playableInfo: PlayableContentInfo,
        val timeShiftEvents: List<ProgramEventItem>
) : WithId, WithPlayableContentInfo {

    /**
     * This is declared in the body, so it is left out of equals, hashCode and copy. It is
     * recomputed from info on each copy, so it always matches info.id.
     */
    override val id: String = info.id

    companion object {
        fun fromDto(dto: ChannelDetailsDto) = ChannelDetailsItem(
                favorite = null,
                info = ChannelDetailsInfoItem.fromDto(dto),
                eventsByDay = emptyList(),
                playableInfo = PlayableContentInfo.fromChannelDto(dto),
                timeShiftEvents = emptyList()
        )
    }
}
