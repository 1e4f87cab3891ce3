/*
 * Turns program-guide event DTOs into immutable RawEventItem values for display and for diffing by
 * id. Each of the two fromDto overloads parses the start and end strings, orders them, converts
 * the image DTOs and picks a preview URL, and interns the strings. The overloads differ only in
 * how the catchup blackout flag is set. createUnavailable builds a placeholder event for a channel
 * time span that has no real program data.
 */
package by.a1.common.content.events.items

import androidx.compose.runtime.Immutable
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.cleanarchitecture.domain.model.image.NewImage
import by.a1.common.cleanarchitecture.domain.model.image.getImageUrl
import by.a1.common.content.Progress
import by.a1.common.content.base.RatingItem
import by.a1.common.content.base.dtos.ItemWithNameDto
import by.a1.common.guide.core.data.Interval
import by.a1.common.content.events.dto.ProgramEventDto
import by.a1.common.features.difflist.WithId
import by.a1.commonUtils.time.DateFormatHelper
import java.util.Date

/**
 * Nullable images and previewUrl stay null when the DTO had no image list. genres and
 * descriptionHtml fall back to empty values instead.
 */
@Immutable
data class RawEventItem(
    override val id: String,
    val name: String,
    val subtitle: String?,
    val startAt: Date,
    val endAt: Date,
    val previewUrl: String?,
    val images: List<NewImage>?,
    val descriptionHtml: String,
    val channelId: String,
    val programId: String,
    val ratingItem: RatingItem?,
    val isCatchupBlackout: Boolean,
    val competitionId: String?,
    val seasonNumber: String?,
    val episodeNumber: String?,
    val isErotic: Boolean,
    val genres: List<String>,
) : WithId {

    /**
     * Declared in the class body, so it is left out of the data-class equals, hashCode and copy.
     * It is built once, on first access, from the already ordered startAt and endAt.
     */
    val progress: Progress.Dynamic by lazy {
        Progress.Dynamic(
            start = startAt,
            end = endAt
        )
    }

    companion object {
        /**
         * Every placeholder has the same id and is flagged as a catchup blackout. The end is
         * clamped so the span is never negative: start 10:00 and end 09:00 give a zero-length
         * event from 10:00 to 10:00.
         */
        fun createUnavailable(
            start: Date,
            end: Date,
            chId: String
        ) = RawEventItem(
            id = "id_unavailable",
            name = "",
            subtitle = "",
            startAt = start,
            endAt = if (end > start) end else start,
            previewUrl = null,
            images = null,
            descriptionHtml = "",
            channelId = chId,
            programId = "",
            ratingItem = null,
            isCatchupBlackout = true,
            competitionId = null,
            genres = emptyList(),
            seasonNumber = null,
            episodeNumber = null,
            isErotic = false
        )

        /**
         * Catchup blackout is always false here. Use the overload with intervals when blackout
         * data is available.
         */
        fun fromDto(dto: ProgramEventDto): RawEventItem {
            // The double-bang assertion throws if either date string cannot be parsed, so one bad
            // DTO fails the whole conversion.
            val start = DateFormatHelper.parseDate(dto.startAt)!!
            val end = DateFormatHelper.parseDate(dto.endAt)!!
            // A swapped pair is reordered rather than rejected: start 12:00 and end 11:00 become
            // 11:00 to 12:00.
            val startAt = minOf(start, end)
            val endAt = maxOf(start, end)
            val images = toNewImages(dto.images)
            // Interning makes repeated ids and names across many guide events share one String
            // instance.
            return RawEventItem(
                id = dto.id.intern(),
                name = dto.name.intern(),
                subtitle = dto.subtitle?.intern(),
                startAt = startAt,
                endAt = endAt,
                previewUrl = previewUrl(images),
                images = images,
                descriptionHtml = dto.description?.intern() ?: "",
                channelId = dto.channelId.intern(),
                programId = dto.programId.intern(),
                ratingItem = RatingItem.fromDto(dto.certificationRatings),
                isCatchupBlackout = false,
                competitionId = dto.competitionId?.intern(),
                seasonNumber = dto.seasonNumber?.intern(),
                episodeNumber = dto.episodeNumber?.intern(),
                // an event is marked erotic when any of its genres requires a PIN
                isErotic = dto.genres?.any { it.pinRequest == true } ?: false,
                genres = dto.genres?.filter { it.name != null }?.map { it.name.toString() } ?: emptyList()
            )
        }

        /**
         * Marks the event as a catchup blackout when its span intersects at least one of the given
         * intervals. An empty list yields false.
         */
        fun fromDto(
            dto: ProgramEventDto,
            blackouts: List<Interval>
        ): RawEventItem {
            val start = DateFormatHelper.parseDate(dto.startAt)!!
            val end = DateFormatHelper.parseDate(dto.endAt)!!
            val startAt = minOf(start, end)
            val endAt = maxOf(start, end)
            // The interval is built from epoch milliseconds of the ordered dates, so it matches
            // the event's stored start and end.
            val currentEventInterval = Interval(startAt.time, endAt.time)

            val images = toNewImages(dto.images)
            val previewUrl = previewUrl(images)

            return RawEventItem(
                id = dto.id.intern(),
                name = dto.name.intern(),
                subtitle = dto.subtitle?.intern(),
                startAt = startAt,
                endAt = endAt,
                previewUrl = previewUrl,
                images = images,
                descriptionHtml = dto.description?.intern() ?: "",
                channelId = dto.channelId.intern(),
                programId = dto.programId.intern(),
                ratingItem = RatingItem.fromDto(dto.certificationRatings),
                isCatchupBlackout = blackouts.any { it.intersects(currentEventInterval) },
                competitionId = dto.competitionId?.intern(),
                seasonNumber = dto.seasonNumber?.intern(),
                episodeNumber = dto.episodeNumber?.intern(),
                // an event is marked erotic when any of its genres requires a PIN
                isErotic = dto.genres?.any { it.pinRequest == true } ?: false,
                genres = dto.genres?.filter { it.name != null }?.map { it.name.toString() } ?: emptyList()
            )
        }

        /**
         * The image types are passed to getImageUrl in this order, starting with CARD_16_9.
         */
        private fun previewUrl(list: List<NewImage>?) = list.getImageUrl(
            ImageType.CARD_16_9,
            ImageType.PREVIEW,
            ImageType.CARD_PREVIEW,
            ImageType.HEADER_PREVIEW,
        )

        /**
         * A null DTO list stays null. A missing id or URL becomes an empty string, missing
         * dimensions become 0, and an unrecognised type string maps to UNKNOWN.
         */
        private fun toNewImages(list: List<ImageResponse>?) = list?.map { dto ->
            NewImage(
                id = dto.imageId ?: "",
                type = ImageType.values().find { it.value == dto.type } ?: ImageType.UNKNOWN,
                width = dto.width ?: 0,
                height = dto.height ?: 0,
                updateInterval = dto.updateInterval,
                url = dto.url ?: "",
            )
        }
    }
}
