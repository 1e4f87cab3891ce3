/*
 * Builds display items for sport matches from two network shapes, MatchDto and MatchDetailsDto.
 * Each field is filled from the DTO, and missing optional values become empty strings. The first
 * two competitors are taken from the competitor list, and both are given the shared results. The
 * stage label uses the server title when there is one, otherwise a localized string looked up by
 * stage uid. The banner falls back to the event preview. A third factory first derives the event
 * from the DTO's embedded short event and then delegates to fromDto.
 */
package com.talnemex.v3.items

import by.a1.common.content.events.items.ProgramEventInfoItem

import by.a1.common.TvApplication
import com.talnemex.difflist.WithId
import com.talnemex.lib.R
import by.a1.commonUtils.time.DateFormatHelper
import com.talnemex.utils.Interval
import by.a1.common.content.sport.dtos.CompetitionStageUnitDto
import by.a1.common.content.sport.dtos.MatchDetailsDto
import by.a1.common.content.sport.dtos.MatchDto
import by.a1.common.content.sharing.ContentSharingHelper
import java.util.Date

data class MatchInfoItem(
    override val id: String,
    val startAt: Date,
    val firstCompetitor: MatchCompetitorItem?,
    val secondCompetitor: MatchCompetitorItem?,
    val stageLabel: String,
    val stageUnitId: String,
    val stadiumName: String,
    val cityName: String,
    val title: String,
    val event: ProgramEventInfoItem?,
    val banner: Image?,
    val share: String?,
) : WithId {

    companion object {
        /**
         * Only these five stage uids have localized fallbacks. Any other uid with no title gives
         * an empty label.
         */
        private val stageIdToTitleRes = mapOf(
            "round_of_16" to R.string.round_of_16,
            "quarter_finals" to R.string.quarter_finals,
            "semi_finals" to R.string.semi_finals,
            "third_place_match" to R.string.third_place_match,
            "final" to R.string.label_final
        )

        /**
         * Uses getOrNull on the competitor list, so a list with fewer than two entries, or a null
         * list, leaves the missing competitors null. For the label, a null group title with uid
         * "final" gives the label_final string, while a null title with uid "group_a" gives "".
         */
        fun fromDto(dto: MatchDto, event: ProgramEventInfoItem?) =
            MatchInfoItem(
                id = dto.id,
                startAt = DateFormatHelper.parseDateString(dto.startsAt),
                firstCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(0), dto.results),
                secondCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(1), dto.results),
                stageLabel = dto.group.title
                    ?: stageIdToTitleRes[dto.group.uid.orEmpty()]?.let { TvApplication.instance.getString(it) }.orEmpty(),
                stageUnitId = dto.group.id,
                stadiumName = dto.stadium?.title.orEmpty(),
                cityName = dto.stadium?.city.orEmpty(),
                title = dto.title.orEmpty(),
                event = event,
                banner = Image.banner(dto.images) ?: event?.preview,
                share = ContentSharingHelper.matchMessage(dto.id, dto.title.orEmpty())
            )

        /**
         * Applies the same title-then-uid fallback used inline in fromDto, but to a stage unit
         * instead of a group.
         */
        private fun getStageLabel(stage: CompetitionStageUnitDto) =
            stage.title ?: stageIdToTitleRes[stage.uid.orEmpty()]?.let { TvApplication.instance.getString(it) }
            ?: ""

        /**
         * Mirrors fromDto, but the label and stageUnitId come from the details DTO's stage rather
         * than its group.
         */
        fun fromDetailsDto(dto: MatchDetailsDto, event: ProgramEventInfoItem?) =
            MatchInfoItem(
                id = dto.id,
                startAt = DateFormatHelper.parseDateString(dto.startsAt),
                firstCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(0), dto.results),
                secondCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(1), dto.results),
                stageLabel = getStageLabel(dto.stage),
                stageUnitId = dto.stage.id,
                stadiumName = dto.stadium?.title.orEmpty(),
                cityName = dto.stadium?.city.orEmpty(),
                title = dto.title.orEmpty(),
                event = event,
                banner = Image.banner(dto.images) ?: event?.preview,
                share = ContentSharingHelper.matchMessage(dto.id, dto.title.orEmpty())
            )

        /**
         * Looks up blackout intervals by the event channel's id and uses an empty list when the
         * channel or its entry is absent. With no embedded event, the item gets a null event.
         */
        fun fromDto(
            dto: MatchDto,
            catchupBlackoutIntervalsByChannelId: Map<String, List<Interval>>,
            now: Date
        ) = fromDto(
            dto,
            dto.event?.let {
                // The now parameter is passed through so the event's state is judged against the
                // caller's clock.
                ProgramEventInfoItem.fromShortDto(
                    event = it,
                    catchupBlackoutIntervals = catchupBlackoutIntervalsByChannelId[it.channel?.id] ?: emptyList(),
                    now = now
                )
            }
        )
    }
}
