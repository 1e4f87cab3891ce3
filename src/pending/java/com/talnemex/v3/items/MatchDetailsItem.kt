/*
 * Builds the match details screen model from a match DTO, optionally tied to the channel that airs
 * it. fromDto derives the program event, the playable infos, the description and the highlights
 * from the DTO, the channel and the current time. The constructor then picks which playable info
 * to expose from the match info's event type.
 */
package com.talnemex.v3.items

import by.a1.common.content.events.EventType

import com.talnemex.difflist.WithId
import com.talnemex.utils.Interval
import by.a1.common.content.sport.dtos.MatchDetailsDto
import java.util.Date

data class MatchDetailsItem(
    val info: MatchInfoItem,
    val descriptionHtml: String?,
    val livePlayableInfo: PlayableContentInfo?,
    val eventPlayableInfo: PlayableContentInfo?,
    val highlights: List<MatchHighlightItem>,
    val event: ProgramEventItem?
) : WithId, WithContentIdentity, WithPlayableContentInfo {
    override val id = info.id
    override val identity = ContentIdentity.match(id)

    /**
     * Catchup events play the event-specific info and current events play the channel's live
     * stream; any other type, or no event, leaves nothing playable.
     */
    override val playableInfo: PlayableContentInfo? = when (info.event?.type) {
        EventType.CATCHUP -> eventPlayableInfo
        EventType.CURRENT -> livePlayableInfo
        else -> null
    }

    companion object {
        fun fromDto(dto: MatchDetailsDto,
                    now: Date,
                    catchupBlackouts: List<Interval> = emptyList(),
                    channel: ChannelDetailsItem? = null): MatchDetailsItem {
            // The event is built only when a channel is given, because its catchup period, name
            // and logo come from the channel; that check is what makes the later !! hold.
            val event = dto.event?.takeIf { channel != null }
                    ?.let { ProgramEventItem.fromDto(it, catchupBlackouts, channel!!.info.catchupPeriod, channel.info.name, channel.info.logo, now) }
            // Null when there is no channel or no built event.
            val eventPlayableInfo = channel?.let { if (event != null) PlayableContentInfo.fromChannelEvent(it, event) else null }
            val livePlayableInfo = channel?.playableInfo
            val matchInfo = MatchInfoItem.fromDetailsDto(dto, event?.info)

            // A blank match description such as "  " falls back to the event's description.
            val descriptionHtml = dto.descriptionHtml?.takeIf { it.isNotBlank() } ?: event?.descriptionHtml
            // Each highlight is stamped with the match title and start time; a missing list
            // becomes empty.
            val highlights = dto.highlights
                    ?.map { MatchHighlightItem.fromDto(it, matchInfo.title, matchInfo.startAt) }
                    ?: emptyList()

            return MatchDetailsItem(matchInfo, descriptionHtml, livePlayableInfo, eventPlayableInfo, highlights, event)
        }
    }
}
