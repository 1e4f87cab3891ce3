/*
 * Turns match DTOs into a flat, display-ready match item. The companion's factories copy ids and
 * dates, split the competitor list into first and second, and replace missing stadium, city and
 * title values with empty strings. They also resolve a stage label and choose a banner URL from
 * the images. One entry point builds the program event from per-channel blackout intervals first,
 * then hands off to the shared builder. Every item also carries a content identity derived from
 * its id.
 */
package by.a1.common.content.sport

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.content.ContentIdentity
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.guide.core.data.Interval
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.sharing.ContentSharingHelper
import by.a1.common.content.sport.dtos.CompetitionStageUnitDto
import by.a1.common.content.sport.dtos.MatchDetailsDto
import by.a1.common.content.sport.dtos.MatchDto
import by.a1.common.content.sport.items.MatchCompetitorItem
import by.a1.common.features.difflist.WithIdAndSlug
import by.a1.commonUtils.time.DateFormatHelper
import java.util.Date

data class MatchInfoItem(
    override val id: String,
    override val slug: String?,
    val startAt: Date,
    val firstCompetitor: MatchCompetitorItem?,
    val secondCompetitor: MatchCompetitorItem?,
    val stageLabel: String,
    val stageUnitId: String,
    val stadiumName: String,
    val cityName: String,
    val title: String,
    val event: ProgramEventInfoItem?,
    val bannerUrl: String?,
    val share: String?
): WithIdAndSlug, WithContentIdentity {
    companion object {
        // Fallback titles for known stage ids when the stage itself has no title
        private val stageIdToTitleRes = mapOf(
            "round_of_16" to R.string.o3,
            "quarter_finals" to R.string.a3,
            "semi_finals" to R.string.w3,
            "third_place_match" to R.string.q4,
            "final" to R.string.s1
        )

        /**
         * Passes findImageUrl the candidate image types in this fixed order, so reordering them
         * can change which banner is shown.
         */
        private fun bannerUrl(images: List<ImageResponse>?): String? {
            return images.findImageUrl(
                ImageType.BANNER,
                ImageType.CONTENT_BG_16_9,
                ImageType.BANNER_WIDE,
                ImageType.PROMO_BANNER,
                ImageType.PROMO_BANNER_WIDE
            )
        }

        /**
         * A stage's own title always wins. Without it, a known uid is resolved to a localized
         * string, for example a null title with uid "final" yields the text of R.string.s1. A null
         * or unmapped uid ends in an empty label.
         */
        private fun getStageLabel(stage: CompetitionStageUnitDto): String {
            return stage.title ?: stageIdToTitleRes[stage.uid ?: ""]
                ?.let { TvApplication.instance.getString(it) }
            ?: ""
        }

        /**
         * Builds from the details DTO, where the stage comes from dto.stage. The event is supplied
         * by the caller.
         */
        fun fromDetailsDto(dto: MatchDetailsDto, event: ProgramEventInfoItem?): MatchInfoItem {
            // Competitors are read by position, index 0 then index 1. Each one receives the same
            // full results list, and a list shorter than two passes null for the missing slot.
            return MatchInfoItem(
                id = dto.id,
                slug = dto.slug,
                startAt = DateFormatHelper.parseDateString(dto.startsAt),
                firstCompetitor = MatchCompetitorItem.fromDto(
                    dto.competitors?.getOrNull(0),
                    dto.results
                ),
                secondCompetitor = MatchCompetitorItem.fromDto(
                    dto.competitors?.getOrNull(1),
                    dto.results
                ),
                stageUnitId = dto.stage.id,
                stageLabel = MatchInfoItem.getStageLabel(dto.stage),
                stadiumName = dto.stadium?.title ?: "",
                cityName = dto.stadium?.city ?: "",
                title = dto.title ?: "",
                event = event,
                bannerUrl = MatchInfoItem.bannerUrl(dto.images),
                share = ContentSharingHelper.matchMessage(dto.id, dto.title ?: ""),
            )
        }

        /**
         * Use this entry point when only the raw event is known and its blackout windows must be
         * applied as of the given time.
         */
        fun fromDto(
            dto: MatchDto,
            catchupBlackoutIntervalsByChannelId: Map<String, List<Interval>>,
            now: Date
        ): MatchInfoItem {
            val channelId = dto.event?.channel?.id
            // A match without an event or channel, or with a channel absent from the map, gets an
            // empty interval list.
            val blackoutIntervals =
                catchupBlackoutIntervalsByChannelId[channelId]?: emptyList()
            // No event on the DTO means a null event item, and no interval lookup matters.
            return fromDto(dto,
                dto.event?.let { ProgramEventInfoItem.fromShortDto(it, blackoutIntervals, now) }
            )
        }

        /**
         * Same mapping as fromDetailsDto, except the stage id and label come from dto.group. The
         * label rule is repeated inline here, so changes to getStageLabel must be mirrored.
         */
        fun fromDto(dto: MatchDto, event: ProgramEventInfoItem?): MatchInfoItem = MatchInfoItem(
            id = dto.id,
            slug = dto.slug,
            startAt = DateFormatHelper.parseDateString(dto.startsAt),
            firstCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(0), dto.results),
            secondCompetitor = MatchCompetitorItem.fromDto(dto.competitors?.getOrNull(1), dto.results),
            stageUnitId = dto.group.id,
            stageLabel = dto.group.title ?: stageIdToTitleRes[dto.group.uid ?: ""]
                ?.let { TvApplication.instance.getString(it) } ?: "",
            stadiumName = dto.stadium?.title ?: "",
            cityName = dto.stadium?.city ?: "",
            title = dto.title ?: "",
            event = event,
            bannerUrl = bannerUrl(dto.images),
            share = ContentSharingHelper.matchMessage(dto.id, dto.title ?: ""),
        )
    }

    /**
     * Computed once at construction from id, so two items with equal ids share an identity.
     */
    override val identity: ContentIdentity = ContentIdentity.match(id)
}
