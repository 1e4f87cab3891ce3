/*
 * Gathers one event with its catchup, time-shift and future events and its program info; the event
 * type decides which playable source applies.
 */
package com.talnemex.v3.items

import by.a1.common.content.events.EventType

import com.talnemex.difflist.WithId
import java.util.Date

data class EventDetailsItem(
    val info: ProgramEventItem,
    val availableCatchups: List<ProgramEventItem>,
    val timeShiftEvents: List<ProgramEventItem>,
    val futureEvents: List<ProgramEventItem>,
    val program: ProgramInfoItem,
    val catchupPlayableInfo: PlayableContentInfo?,
    val channelPlayableInfo: PlayableContentInfo?
) : WithId, WithPlayableContentInfo {

    override val id: String
        get() = info.id

    /**
     * CATCHUP uses the catchup info, CURRENT uses the channel info, and any other type has nothing
     * to play.
     */
    override val playableInfo: PlayableContentInfo? = when (info.type) {
        EventType.CATCHUP -> catchupPlayableInfo
        EventType.CURRENT -> channelPlayableInfo
        else -> null
    }

    /**
     * copy runs the constructor again, so playableInfo is picked anew from the updated type.
     */
    fun copyWithValidType(now: Date): EventDetailsItem =
        copy(info = info.copyWithValidType(now))

}
