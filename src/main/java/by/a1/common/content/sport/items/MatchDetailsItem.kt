/*
 * Builds the match details model from a MatchDetailsDto, optionally joined with the channel that
 * airs the match. The program event and both playable infos can exist only when a channel is
 * given. Steps run in a fixed order: event, then playable infos, then info, description and
 * highlights. Info takes the event's info, and highlights take info's title and start.
 */
package by.a1.common.content.sport.items

import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.base.WithPlayableContentInfo
import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.events.EventType
import by.a1.common.guide.core.data.Interval
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.sport.dtos.MatchDetailsDto
import by.a1.common.features.difflist.WithId
import java.util.Date

data class MatchDetailsItem(
    val info: MatchInfoItem,
    val descriptionHtml: String?,
    val livePlayableInfo: PlayableContentInfo?,
    val eventPlayableInfo: PlayableContentInfo?,
    val highlights: List<MatchHighlightItem>,
    val event: ProgramEventItem?,
) : WithId, WithContentIdentity, WithPlayableContentInfo {
    companion object {
        fun fromDto(
            dto: MatchDetailsDto,
            now: Date,
            catchupBlackouts: List<Interval> = emptyList(),
            channel: ChannelDetailsItem? = null,
        ): MatchDetailsItem {
            // This is null unless both dto.event and channel are present. The event is built from
            // the channel's catchup period, name and logo, the blackout intervals and now.
            val event = dto.event?.let { eventDto ->
                channel?.let {
                    ProgramEventItem.fromDto(
                        eventDto,
                        catchupBlackouts,
                        it.info.catchupPeriod,
                        it.info.name,
                        it.info.logoUrl,
                        now,
                    )
                }
            }
            // This needs both the channel and the built event. Without a channel it is null even
            // if dto.event exists.
            val eventPlayableInfo = channel?.let { channelItem ->
                event?.let {
                    PlayableContentInfo.fromChannelEvent(channelItem, it)
                }
            }
            val livePlayableInfo = channel?.playableInfo

            val info = MatchInfoItem.fromDetailsDto(dto, event?.info)
            // Blank text counts as missing. A description of "  " falls back to the event's
            // descriptionHtml, which can itself be null.
            val description = dto.descriptionHtml?.takeUnless { it.isBlank() }
                ?: event?.descriptionHtml
            // A null highlights list becomes empty. Each highlight gets this match's title and
            // start, taken from info rather than the DTO.
            val highlights =
                dto.highlights?.map { MatchHighlightItem.fromDto(it, info.title, info.startAt) }
                    ?: emptyList()

            return MatchDetailsItem(
                info = info,
                descriptionHtml = description,
                livePlayableInfo = livePlayableInfo,
                eventPlayableInfo = eventPlayableInfo,
                highlights = highlights,
                event = event,
            )
        }
    }

    override val id = info.id

    /**
     * The identity is derived from the same id that info supplies.
     */
    override val identity = ContentIdentity.match(id)

    /**
     * Playback depends on the event type stored in info. CATCHUP uses the channel-event playback
     * and CURRENT uses the channel's live stream. Any other type, or no event, gives null.
     */
    override val playableInfo = when (info.event?.type) {
        EventType.CATCHUP -> eventPlayableInfo
        EventType.CURRENT -> livePlayableInfo
        else -> null
    }
}
