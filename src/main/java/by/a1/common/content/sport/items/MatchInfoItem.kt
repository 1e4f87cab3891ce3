/*
 * Builds the display model of one sports match from either a detailed or a list match DTO. The
 * companion's factories copy the DTO fields and fill missing texts with empty strings. They read
 * the first two competitors, pick a stage label and a banner image, and build a share message. The
 * overload that takes blackout intervals first turns the DTO's event into a ProgramEventInfoItem,
 * then delegates to the overload that takes a ready event.
 */
package by.a1.common.content.sport.items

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
    val share: String?,
) : WithIdAndSlug, WithContentIdentity {
    /**
     * Declared in the body, so it is left out of equals, hashCode and copy's parameters, but copy
     * with a new id still recomputes it because the constructor runs again.
     */
    override val identity: ContentIdentity = ContentIdentity.match(id)

    companion object {
        // Fallback labels for stages that come without a title
        private val stageIdToTitleRes = mapOf(
            "round_of_16" to R.string.stage_round_of_16,
            "quarter_finals" to R.string.stage_quarter_finals,
            "semi_finals" to R.string.stage_semi_finals,
            "third_place_match" to R.string.stage_third_place_match,
            "final" to R.string.stage_final,
        )

        // Passes five image types to findImageUrl in this order, so the banner comes from the
        // first of them that the list can supply.
        private fun bannerUrl(images: List<ImageResponse>?): String? = images.findImageUrl(
            ImageType.BANNER,
            ImageType.CONTENT_BG_16_9,
            ImageType.BANNER_WIDE,
            ImageType.PROMO_BANNER,
            ImageType.PROMO_BANNER_WIDE,
        )

        // An explicit title wins; otherwise the uid picks a string resource, e.g. title null and
        // uid "final" gives the text of R.string.stage_final, while uid "group_a" or a null uid
        // (looked up as "") matches no key and yields "".
        private fun getStageLabel(dto: CompetitionStageUnitDto): String = dto.title
            ?: stageIdToTitleRes[dto.uid ?: ""]?.let { TvApplication.instance.getString(it) }
            ?: ""

        fun fromDetailsDto(dto: MatchDetailsDto, event: ProgramEventInfoItem?): MatchInfoItem {
            // A null competitors list, or one with fewer than two entries, passes null for that
            // side; entries beyond the second are ignored.
            return MatchInfoItem(
                id = dto.id,
                slug = dto.slug,
                startAt = DateFormatHelper.parseDateString(dto.startsAt),
                firstCompetitor = MatchCompetitorItem.fromDto(
                    dto = dto.competitors?.getOrNull(0),
                    results = dto.results,
                ),
                secondCompetitor = MatchCompetitorItem.fromDto(
                    dto = dto.competitors?.getOrNull(1),
                    results = dto.results,
                ),
                stageLabel = getStageLabel(dto.stage),
                stageUnitId = dto.stage.id,
                stadiumName = dto.stadium?.title ?: "",
                cityName = dto.stadium?.city ?: "",
                title = dto.title ?: "",
                event = event,
                bannerUrl = bannerUrl(dto.images),
                share = ContentSharingHelper.matchMessage(
                    id = dto.id,
                    name = dto.title ?: "",
                ),
            )
        }

        // The blackout list is chosen by the event's channel id; an event without a channel, or a
        // channel missing from the map, gets an empty list.
        fun fromDto(
            dto: MatchDto,
            catchupBlackoutIntervalsByChannelId: Map<String, List<Interval>>,
            now: Date,
        ): MatchInfoItem = fromDto(
            dto = dto,
            event = dto.event?.let {
                ProgramEventInfoItem.fromShortDto(
                    dto = it,
                    blackouts = catchupBlackoutIntervalsByChannelId[it.channel?.id] ?: emptyList(),
                    now = now,
                )
            },
        )

        // Same mapping as fromDetailsDto, except the stage label and stageUnitId come from
        // dto.group rather than dto.stage.
        fun fromDto(dto: MatchDto, event: ProgramEventInfoItem?): MatchInfoItem {
            return MatchInfoItem(
                id = dto.id,
                slug = dto.slug,
                startAt = DateFormatHelper.parseDateString(dto.startsAt),
                firstCompetitor = MatchCompetitorItem.fromDto(
                    dto = dto.competitors?.getOrNull(0),
                    results = dto.results,
                ),
                secondCompetitor = MatchCompetitorItem.fromDto(
                    dto = dto.competitors?.getOrNull(1),
                    results = dto.results,
                ),
                stageLabel = dto.group.title
                    ?: stageIdToTitleRes[dto.group.uid ?: ""]?.let { TvApplication.instance.getString(it) }
                    ?: "",
                stageUnitId = dto.group.id,
                stadiumName = dto.stadium?.title ?: "",
                cityName = dto.stadium?.city ?: "",
                title = dto.title ?: "",
                event = event,
                bannerUrl = bannerUrl(dto.images),
                share = ContentSharingHelper.matchMessage(
                    id = dto.id,
                    name = dto.title ?: "",
                ),
            )
        }
    }
}
